// Stand-in for the Baidu map SDK's MKTransitRouteResult: only a listener parameter type here.
package com.baidu.mapapi.search;

public class MKTransitRouteResult {
}
