package com.solririo.pioneer.discover;

/**
 * Sent as the "mode" parameter. BubbleSheetFragment requires login only for Friend.
 */
public interface BubbleType {
	//1朋友   2当前 全部（默认）3我
	int Friend = 1;
	int Now = 2;
	int Mine = 3;
}
