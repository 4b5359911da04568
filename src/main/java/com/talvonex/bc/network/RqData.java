/*
 * Plain holder for one request's method, headers, URL, body and id.
 */
package com.talvonex.bc.network;

import java.util.Map;

class RqData {
    public int method;
    public Map headdata;
    public String url;
    public Map postdata;
    public int id;
}
