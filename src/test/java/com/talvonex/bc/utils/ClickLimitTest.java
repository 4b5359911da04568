package com.talvonex.bc.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** ClickLimit: a click inside the window after the last allowed one is refused, and a refused click does not restart the window. */
public class ClickLimitTest {

    @Test
    public void clicksInsideTheWindowOfTheLastAllowedClickAreRefused() throws Exception {
        assertTrue(ClickLimit.canClick(-1));
        assertFalse(ClickLimit.canClick(60000));
        Thread.sleep(50);
        assertFalse(ClickLimit.canClick(60000));
        // 50 ms or more since the last allowed click, whatever was refused since
        assertTrue(ClickLimit.canClick(40));
        assertFalse(ClickLimit.canClick(60000));
    }
}
