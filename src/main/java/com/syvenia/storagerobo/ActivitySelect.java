/*
 * Shows the stage list as pages of twelve buttons in a four-by-three table, built once in onCreate
 * and refilled by showPage for each page. Stage data is reloaded into AppMain, and the page saved
 * there is shown first; changePage saves every later page. A stage appears only when its level is
 * no higher than the level of the first uncleared stage. Choosing one stores its index in AppMain
 * and shows an interstitial, and onResult with code 1 opens the play screen.
 */
package com.syvenia.storagerobo;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.TableLayout;
import android.widget.TableRow;

import com.syvenia.mdlExtension.mdlApplication;
import com.syvenia.mdlExtension.mdlButton;

import app.ui.AdActivity;
import app.ui.AppColors;
import app.ui.BitmapUtil;
import app.ui.PermissionUtil;

import app.util.DimenUtil;

import java.util.Vector;

public class ActivitySelect extends AdActivity implements View.OnClickListener,
		PermissionUtil.PermissionCallback {

	private AppMain appMain;
	private Class<?> nextActivity;
	/**
	 * Twelve buttons are reused for every page: button i shows stage (page - 1) * 12 + i.
	 */
	private final Vector<mdlButton> stageButtons = new Vector<>();

	/**
	 * onCreate 初期設定
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_select);
		appMain = (AppMain) mdlApplication.getInstance();

		//テーブル初期化
		TableLayout tableLayout = new TableLayout(this);
		TableRow tableRow;
		mdlButton tableCell;

		// The 4 rows and 3 columns must match the 4 * 3 page size used in onClick, showPage and
		// AppMain.getPageForIndex.
		int row, col;
		//ステージボタンを生成
		for (row = 0; row < 4; row++) {
			tableRow = new TableRow(this);
			TableLayout.LayoutParams tableLayoutParams = new TableLayout.LayoutParams(
					TableLayout.LayoutParams.MATCH_PARENT,
					TableLayout.LayoutParams.WRAP_CONTENT);
			tableRow.setLayoutParams(tableLayoutParams);
			tableRow.setGravity(Gravity.CENTER);
			tableLayout.addView(tableRow);
			for (col = 0; col < 3; col++) {
				tableCell = new mdlButton(this);
				tableRow.addView(tableCell);
				stageButtons.add(tableCell);
			}
		}
		//ステージ情報を読み込み
		appMain.loadPlayInfo();
		// 保存されたページを表示
		int nowPage = appMain.getOpenPage();
		// showPage reads the stage count and codes, so this has to run after loadPlayInfo.
		changePage(nowPage);

		//UIのカスタマイズ
		findViewById(R.id.tlyt_select_main).setBackgroundColor(AppColors.primaryColor);
		((TableLayout) findViewById(R.id.tlyt_select_main)).addView(tableLayout);
		((TableLayout) findViewById(R.id.tlyt_select_main)).setGravity(Gravity.CENTER);

		// Once the launch count reaches 3, every later launch of this screen calls requestReview.
		if (appMain.getLaunchCount() >= 3)
			requestReview();

		//広告を表示
		loadInterstitial(this, R.string.str_admobid_interstitial);
		addBannerAd(R.id.flyt_select_addmob, R.string.str_admobid_banner);
	}

	/**
	 * onClick 動作設定
	 */
	@Override
	public void onClick(View v) {
		playSound(R.raw.button_common);
		int page = appMain.getOpenPage();

		if (findViewById(R.id.btn_select_previous) == v)
			page -= 1;
		else if (findViewById(R.id.btn_select_next) == v)
			page += 1;
		else {
			//ステージボタン押下
			for (int i = 0; i < stageButtons.size(); i++) {
				mdlButton stageButton = stageButtons.get(i);
				if (stageButton == v) {
					// Example: on page 2, button 4 maps to stage index 16.
					int index = (page - 1) * 4 * 3 + i;
					int stageCode = appMain.getStageCode(index);
					// The check below accepts a level up to one above getMaxUnlockedLevel(); with
					// level 2 unlocked, a level 3 stage passes it.
					int worldId = stageCode / 1000;  // レベル番号
					// 到達済みのレベルが1つ前以上ならプレイ画面へ
					if (getMaxUnlockedLevel() >= worldId - 1) {
						appMain.setCurrentStage(index);
						nextActivity = ActivityPlay.class;
						showInterstitial(this, 180);
						return;
					}
				}
			}
			// A click on anything else, or on a stage that fails the check, changes nothing.
			return;
		}
		// Page is not clamped here; going below page 1, past the last page or past a locked stage is
		// prevented only by showPage hiding the previous and next buttons.
		changePage(page);
	}

	/**
	 * @param page 画面表示したいページ
	 */
	@SuppressLint("NewApi")
	private void showPage(int page) {
		// Next shows only when stages remain past this page. With 30 stages, page 2 shows it (24 <
		// 30) and page 3 does not (36 < 30 is false).
		boolean isFirstPage = (page <= 1);
		boolean rightBtnVisible = (page * 4 * 3 < appMain.getStageCount());  // 次ページにステージがあるか
		//ステージボタンを設定
		for (int i = 0; i < stageButtons.size(); i++) {
			int index = (page - 1) * 4 * 3 + i; // 配置情報のindex
			mdlButton stageButton = stageButtons.get(i);
			// Slots past the last stage are hidden; on the last page the next button is hidden too.
			if (appMain.getStageCount() <= index) {
				stageButton.setVisibility(View.INVISIBLE);
				continue;
			} else
				stageButton.setVisibility(View.VISIBLE);
			int buttonSrc;              // チェック状態に対する画像ソース指定
			int buttonStringColor;      // 文字色
			int stageCode = appMain.getStageCode(index);   // ステージコード
			int worldId = stageCode / 1000;    // レベル番号
			int stageIndex = stageCode % 1000; // 表示に使用
			boolean enable = false;
			buttonSrc = R.drawable.img_btn_chk_off;
			buttonStringColor = AppColors.dimColor;
			// 到達済みのレベルかを判別
			if (getMaxUnlockedLevel() >= worldId) {
				enable = true;
				buttonStringColor = AppColors.primaryColor;
				// クリア済みか否かを判別
				buttonSrc = isCleared(stageCode) ? R.drawable.img_btn_chk_on : R.drawable.img_btn_chk_off;
			} else {
				// A locked stage hides its own button and also the next-page button, so paging
				// stops at the first page that holds a locked level.
				enable = false;
				stageButton.setVisibility(View.INVISIBLE);
				rightBtnVisible = false;
			}
			stageButton.setEnabled(enable);

			// Each shown button gets a new icon: the checked or unchecked image, rounded, with
			// "Lv.level-stage" drawn on it. For example, code 2015 gives Lv.2-15.
			Context mContext = findViewById(R.id.tlyt_select_main).getContext();
			Bitmap bitmap = BitmapUtil.loadBitmap(mContext, buttonSrc);
			bitmap = BitmapUtil.roundCorners(bitmap, 12);
			BitmapUtil.drawTextFitted(bitmap, "    Lv." + worldId + "-" + stageIndex + "    ", 100.0f, buttonStringColor, 5);
			stageButton.setBackgroundColor(AppColors.primaryColor);
			stageButton.setButtonType(2);
			stageButton.setIcon(bitmap, 0);
			stageButton.setMinimumHeight((int) (DimenUtil.density(this) * 80.0F));
			stageButton.setMinimumWidth((int) (DimenUtil.density(this) * 80.0F));
			stageButton.setOnClickListener(this);
		}
		// 前ページボタンの状態と画像を設定
		Bitmap previous_image = BitmapUtil.loadBitmap(this, R.drawable.img_btn_prev);
		((mdlButton) findViewById(R.id.btn_select_previous)).setButtonType(2);
		((mdlButton) findViewById(R.id.btn_select_previous)).setIcon(previous_image, 0);
		findViewById(R.id.btn_select_previous).setOnClickListener(this);
		findViewById(R.id.btn_select_previous).setVisibility(isFirstPage ? View.INVISIBLE : View.VISIBLE);
		// 次ページボタンの状態と画像を設定
		Bitmap next_image = BitmapUtil.loadBitmap(this, R.drawable.img_btn_next);
		((mdlButton) findViewById(R.id.btn_select_next)).setButtonType(2);
		((mdlButton) findViewById(R.id.btn_select_next)).setIcon(next_image, 0);
		findViewById(R.id.btn_select_next).setOnClickListener(this);
		findViewById(R.id.btn_select_next).setVisibility(rightBtnVisible ? View.VISIBLE : View.INVISIBLE);
	}

	public int getMaxUnlockedLevel() {
		// Walks the stages in list order and stops at the first uncleared one, returning its
		// level. With codes 1001, 1002 and 2001 and the first two cleared, the result is 2. If all
		// are cleared it returns the last stage's level, and 1 when there are no stages.
		int result = 1;
		for (int i = 0; i < appMain.getStageCount(); i++) {
			int stageCode = appMain.getStageCode(i);
			boolean cleared = appMain.isStageCleared(this, stageCode);
			result = stageCode / 1000;
			if (!cleared) break;
		}
		return result;
	}

	/**
	 * 指定したステージのクリア状態を取得する。
	 *
	 * @param stageCode ステージコード
	 * @return クリア済みならtrue
	 */
	public boolean isCleared(int stageCode) {
		return appMain.isStageCleared(this, stageCode);
	}

	/**
	 * ページを切り替える
	 */
	private void changePage(int page) {
		// Saving the page lets a later onCreate reopen the list on it.
		appMain.setOpenPage(page);
		showPage(page);
	}

	// ============================================================
	// コールバック
	// ============================================================
	@Override
	public void onResult(int requestCode) {
		// Starts the activity stored in nextActivity, which onClick sets before showInterstitial.
		if (requestCode == 1) {
			startActivityClass(nextActivity);
		}
	}

}
