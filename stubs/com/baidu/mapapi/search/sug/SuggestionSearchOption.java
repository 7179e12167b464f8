// Stand-in for the Baidu suggestion search options.
package com.baidu.mapapi.search.sug;

public class SuggestionSearchOption {
    String city;
    String keyword;

    public SuggestionSearchOption city(String city) {
        this.city = city;
        return this;
    }

    /** The place search server keeps to the region it is given, so this changes nothing. */
    public SuggestionSearchOption citylimit(Boolean cityLimit) {
        return this;
    }

    public SuggestionSearchOption keyword(String keyword) {
        this.keyword = keyword;
        return this;
    }
}
