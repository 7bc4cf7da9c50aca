/*
 * Integer codes for ground sheet types; the map screen sets Map.
 */
package com.solririo.pioneer.ground;

public interface GroundSheetType {
    int Pops = 1;//默认
    int Map = 2;
    int Search = 3;
    int MyFav = 4; // 我的收藏
}
