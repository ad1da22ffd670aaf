// Stand-in for the Baidu map SDK's MKDrivingRouteResult: only a listener parameter type here.
package com.baidu.mapapi.search;

public class MKDrivingRouteResult {
}
