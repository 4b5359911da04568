package com.talvonex.bc.enty;

/**
 * One platform entry of the getType reply.
 */
public class HomeGrid {
    private String name;
    private String SkipUIIdentifier;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSkipUIIdentifier() {
        return SkipUIIdentifier;
    }

    public void setSkipUIIdentifier(String skipUIIdentifier) {
        SkipUIIdentifier = skipUIIdentifier;
    }
}
