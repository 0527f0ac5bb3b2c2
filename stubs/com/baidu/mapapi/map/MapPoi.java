/*
 * Stand-in for the Baidu map SDK's tapped map POI, written for this app: no map is drawn, so none
 * is ever tapped.
 */
package com.baidu.mapapi.map;

public class MapPoi {
}
