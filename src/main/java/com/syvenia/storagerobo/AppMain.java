/*
 * Holds state the screens share while the application runs: parsed stage data, the index of the
 * stage being played, and helpers for per-stage clear flags and the saved list page in
 * preferences. loadPlayInfo must run before any stage lookup, because the list starts empty.
 */
package com.syvenia.storagerobo;

import com.syvenia.mdlExtension.mdlApplication;

import app.ui.AdActivity;

import java.util.ArrayList;
import java.util.List;

public class AppMain extends mdlApplication {
	public List<int[]> playInfos = new ArrayList<>();
	/**
	 * -1 until a stage is chosen; it lives only in memory, not in preferences.
	 */
	private int currentStage = -1;

	public void loadPlayInfo() {
		playInfos.clear();
		// Each item has its spaces removed and is split on commas, so "1001, 15" becomes {1001,
		// 15}. With limit -1, a trailing comma leaves an empty field and parseInt throws
		// NumberFormatException.
		int count = getArrayLength("ary_playinfo");
		for (int i = 0; i < count; i++) {
			String s = getArrayItem("ary_playinfo", i);
			s = s.replaceAll(" ", "");
			String[] sarray = s.split(",", -1);
			int[] iarray = new int[sarray.length];
			for (int j = 0; j < sarray.length; j++) {
				iarray[j] = Integer.parseInt(sarray[j]);
			}
			playInfos.add(iarray);
		}
	}

	// ============================================================
	// ステージに関するデータ取得系メソッド
	// ============================================================

	public boolean isStageCleared(AdActivity activity, int stageCode) {
		// Clear flags are kept per stage code under the key "CLR_" plus the code, in the
		// activity's preferences.
		return activity.getBooleanPref("CLR_" + stageCode, false);
	}

	// ============================================================
	// 内部情報取得系メソッド
	// ============================================================
	public int getOpenPage() {
		return getIntPref("open_page", 1);
	}

	public int getCurrentStage() {
		return currentStage;
	}

	public int getStageCount() {
		return playInfos.size();
	}

	public int[] getPlayInfo(int index) {
		return playInfos.get(index);
	}

	public int getStageCode(int index) {
		return playInfos.get(index)[0];
	}

	public int getPageForIndex(int index) {
		// Twelve stages per page: index 13 gives 13 / 4 = 3, then 3 / 3 = 1, plus 1 makes page 2.
		return index / 4 / 3 + 1;
	}

	// ============================================================
	// ステージに関するデータ操作系メソッド
	// ============================================================
	public void setStageCleared(AdActivity activity, int stageCode, boolean cleared) {
		activity.setBooleanPref("CLR_" + stageCode, cleared);
	}

	// ============================================================
	// 内部情報操作系メソッド
	// ============================================================
	public void setOpenPage(int page) {
		setIntPref("open_page", page);
	}

	public void setCurrentStage(int index) {
		currentStage = index;
	}
}
