// Stand-in for the Baidu map SDK's MKSuggestionResult: only a listener parameter type here.
package com.baidu.mapapi.search;

public class MKSuggestionResult {
}
