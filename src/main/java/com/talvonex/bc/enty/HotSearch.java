package com.talvonex.bc.enty;

/**
 * The Taobao tab's hot keyword: the same reply item as the search screen's HotGrid.
 */
public class HotSearch extends HotGrid {
}
