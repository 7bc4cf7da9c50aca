// Stand-in for the Baidu map SDK's GeoCodeResult: the result of an address-to-point search (never asked for here).
package com.baidu.mapapi.search.geocode;

public class GeoCodeResult {
}
