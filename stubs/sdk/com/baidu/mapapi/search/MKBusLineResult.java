// Stand-in for the Baidu map SDK's MKBusLineResult: only a listener parameter type here.
package com.baidu.mapapi.search;

public class MKBusLineResult {
}
