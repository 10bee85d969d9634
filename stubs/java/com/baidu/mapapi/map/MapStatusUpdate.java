/*
 * Stand-in for the Baidu map SDK (a renderer that is not rebuilt here): a change of centre or zoom.
 */
package com.baidu.mapapi.map;

public class MapStatusUpdate {
}
