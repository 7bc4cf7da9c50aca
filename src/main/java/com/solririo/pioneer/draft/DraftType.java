/*
 * Item kinds (1–6, 21, 22) and upload kinds (31, 32) share one int space; PictureGroup also serves
 * as the picker's request code in DraftBubbleActivity.
 */
package com.solririo.pioneer.draft;

public interface DraftType {
             int Text = 1;
             int Picture = 2;
             int Video = 3;
             int Map = 4;
             int Location = 5;
             int Title = 6;
             int Mission = 31;
             int Bubble = 32;
             int ModifyText = 21;
             int PictureGroup = 22;
}
