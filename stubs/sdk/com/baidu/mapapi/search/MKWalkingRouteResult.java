// Stand-in for the Baidu map SDK's MKWalkingRouteResult: only a listener parameter type here.
package com.baidu.mapapi.search;

public class MKWalkingRouteResult {
}
