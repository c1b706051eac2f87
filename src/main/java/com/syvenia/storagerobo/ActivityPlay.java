/*
 * Runs one stage of a box-pushing puzzle on a grid, with wall (type 1), cargo (2), goal (4) and
 * robot (5) pieces. buildLevel reads the current stage's encoded entries from AppMain, sizes the
 * cells to the screen, fills the shared pieces list and asks a server for the fewest-moves record.
 * Touch input goes through handleTouch, which settles a drag direction, checks it with canMove and
 * hands the step to pushPiece. On release the move counter is updated and checkStageClear decides
 * whether the stage is done, which records the clear and posts the move count. Each screen change
 * stores its destination in targetActivity and shows an interstitial, and onResult(int) with code
 * 1 starts it.
 */
package com.syvenia.storagerobo;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.syvenia.mdlExtension.mdlApplication;
import com.syvenia.mdlExtension.mdlButton;
import com.syvenia.mdlExtension.mdlTextView;

import app.ui.AdActivity;
import app.ui.AppColors;
import app.ui.BitmapUtil;
import app.ui.PermissionUtil;

import app.util.DigitExtractor;
import app.util.DimenUtil;
import app.util.HttpRequester;
import app.util.SquareView;

import java.util.Vector;

public class ActivityPlay extends AdActivity implements View.OnTouchListener,
		View.OnClickListener,
		PermissionUtil.PermissionCallback,
		HttpRequester.ResultListener {

	private AppMain appMain = null;
	/**
	 * Rebuilt by createPieces on every build. Several pieces can share a cell, such as a goal
	 * under cargo, so lookups also filter by mode.
	 */
	private final Vector<RoboCell> pieces = new Vector<>();
	/**
	 * Set only by checkStageClear and reset in buildLevel. While it is true, handleTouch ignores
	 * all input.
	 */
	private boolean stageCleared = false;  // ステージクリア済みフラグ
	private int cellSize = 0;
	/**
	 * Start point of the current drag, taken at ACTION_DOWN. Every direction and distance in the
	 * drag is measured from here, not from the previous event.
	 */
	private int touchDownX = -1;
	private int touchDownY = -1;
	private int dragDirection = 0;        // ドラッグにより確定した移動方向
	private int dragStreak = 0;           // ドラッグ方向一致カウンタ
	private int lastDirection = 0;        // 直前のドラッグ方向
	private int moveCount = 0;            // 移動回数
	/**
	 * Allows one cell step per drag. It is set when a step is made, cleared only at the next
	 * ACTION_DOWN, and read at ACTION_UP to count the move.
	 */
	private boolean moved = false;        // 移動フラグ
	/**
	 * 0 means no record is known yet, and onResult then accepts any value the server posts back.
	 */
	private int worldRecord = 0;          // ワールド最速移動回数
	/**
	 * Destination chosen before showInterstitial; onResult(int) with code 1 starts whatever is
	 * stored here.
	 */
	private Class<?> targetActivity;

	@Override
	@SuppressLint("ClickableViewAccessibility")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_play);
		appMain = (AppMain) mdlApplication.getInstance();

		//変数初期化
		cellSize = (int) DimenUtil.dpToPx(this, 50.0F);                                    // ピース一辺サイズ(dp → px)

		// Must follow setContentView, since buildLevel looks up the board, the labels, the header
		// and the footer by id.
		buildLevel((RelativeLayout) findViewById(R.id.rlyt_play_main));

		//画面レイアウト・クリックイベント設定
		((RelativeLayout) findViewById(R.id.rlyt_play_main)).setGravity(Gravity.CENTER);
		findViewById(R.id.rlyt_play_main).setBackgroundColor(AppColors.primaryColor);

		Bitmap back_image = BitmapUtil.loadBitmap(this, R.drawable.img_btn_exit);
		((mdlButton) findViewById(R.id.btn_play_revert)).setButtonType(2);
		((mdlButton) findViewById(R.id.btn_play_revert)).setIcon(back_image, 0);
		findViewById(R.id.btn_play_revert).setOnClickListener(this);
		Bitmap reset_image = BitmapUtil.loadBitmap(this, R.drawable.img_btn_reset);
		((mdlButton) findViewById(R.id.btn_play_reset)).setButtonType(2);
		((mdlButton) findViewById(R.id.btn_play_reset)).setIcon(reset_image, 0);
		findViewById(R.id.btn_play_reset).setOnClickListener(this);

		//広告を表示
		loadInterstitial(this, R.string.str_admobid_interstitial);
		addBannerAd(R.id.flyt_play_addmob, R.string.str_admobid_banner);
	}

	// バックキー処理
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// super is not called for the back key, so Activity's default back handling in onKeyDown
		// is skipped. The key leads to the list through an interstitial with no confirmation
		// dialog.
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			targetActivity = ActivitySelect.class;
			showInterstitial(this, 180);
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	@SuppressLint("NonConstantResourceId")
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_play_revert: {
				playSound(R.raw.button_common);
				// Leaving at once is allowed only when nothing has moved or the board is solved.
				// checkStageClear is not a pure test here: a solved board is recorded as cleared
				// and input is locked. Otherwise a dialog asks first.
				if ((moveCount == 0) || checkStageClear()) {
					targetActivity = ActivitySelect.class;
					showInterstitial(this, 180);
				}
				else {
					new AlertDialog.Builder(this)
							.setTitle(getResources().getString(R.string.str_msg_stage_finish))
							.setPositiveButton(getResources().getString(R.string.str_btn_yes), (dialog, which) -> {
								targetActivity = ActivitySelect.class;
								showInterstitial(this, 180);
							})
							.setNegativeButton(getResources().getString(R.string.str_btn_no), (dialog, which) -> onRevertDeclined(dialog, which)).show();
				}
				break;
			}
			case R.id.btn_play_reset: {
				playSound(R.raw.button_common);
				// Same rule as the exit button: rebuild straight away only when there is no
				// progress to lose; otherwise restartStage runs after the player confirms.
				if ((moveCount == 0) || checkStageClear())
					buildLevel((RelativeLayout) findViewById(R.id.rlyt_play_main));
				else {
					new AlertDialog.Builder(this)
							.setTitle(getResources().getString(R.string.str_msg_stage_finish))
							.setPositiveButton(getResources().getString(R.string.str_btn_yes), (dialog, which) -> restartStage(dialog, which))
							.setNegativeButton(getResources().getString(R.string.str_btn_no), (dialog, which) -> onResetDeclined(dialog, which))
							.show();
				}
				break;
			}

			default:
				break;
		}
	}

	/**
	 * タッチイベント処理
	 */
	@Override
	@SuppressLint("ClickableViewAccessibility")
	public boolean onTouch(View v, MotionEvent event) {
		// 戻るボタン、リセットボタンはイベント処理をしない
		if ((v == findViewById(R.id.btn_play_revert)) || (v == findViewById(R.id.btn_play_reset))) {
		} else
			handleTouch(event);
		// Returning false leaves the event unconsumed, so the touched view still gets its own
		// handling.
		return false;
	}

	/**
	 * タッチイベント処理
	 */
	@Override
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public boolean onTouchEvent(MotionEvent event) {
		handleTouch(event);
		// Returning true consumes the gesture, so the later MOVE and UP events keep arriving here.
		return true;
	}

	/**
	 * 共通タッチイベント処理
	 */
	private void handleTouch(MotionEvent event) {
		int direction = 0;

		Rect rect = new Rect();
		findViewById(R.id.rlyt_play_main).getGlobalVisibleRect(rect);

		//ロボットピースを取得
		RoboCell piece = findRobot();

		//ステージがクリアの状態なら入力受付をしない。
		if (stageCleared)
			return;

		int moveX = (int) event.getX();
		int moveY = (int) event.getY();

		// タッチアクションの分岐
		switch (event.getAction()) {
			// 座標を記録する
			case MotionEvent.ACTION_DOWN:
				// A new drag starts fresh: direction, streak and the one-step lock are all
				// cleared.
				touchDownX = moveX;
				touchDownY = moveY;
				dragDirection = 0;
				dragStreak = 0;
				lastDirection = 0;
				moved = false;
				break;

			// 1.ドラッグ方向が指定回数以上一致したら移動方向を決定する
			// 2.障害物が無い場合ピースをスワイプ操作に追従させる
			case MotionEvent.ACTION_MOVE: {
				// このドラッグで移動済みなら処理しない
				if (moved)
					break;

				//方向取得
				direction = getDirection(touchDownX, touchDownY, moveX, moveY);

				// A blocked direction is dropped before it can add to the streak, so dragging into
				// a wall never settles a direction. Direction 0 is also refused here.
				if (!canMove(piece, direction))
					break;

				if (direction == 0)
					break;

				// 1.移動方向決定 ドラッグの方向が指定回数以上一致している場合は移動方向を決定する
				if (dragDirection == 0) {
					// Trace: the first event in a new direction sets lastDirection with a streak
					// of 0, and the next three matching events raise it to 3. The fifth matching
					// event in a row fixes dragDirection, and any other direction in between
					// resets the streak. Until then dragDirection stays 0, so no step can fire.
					if (dragStreak >= 3)
						// 確定した移動方向
						dragDirection = direction;
					else {
						if (lastDirection == direction)
							dragStreak++;
						else
							dragStreak = 0;
						lastDirection = direction;
					}
				}

				// 2.ピースをスワイプ操作に追従させる
				if (direction == dragDirection) {
					// 一定以上ドラッグしたら1マス動かす

					int robotImage = 0;
					// A step needs the finger to be more than a third of the piece's size from the
					// start point along that axis. For a piece 108 px wide that is 36 px, so a 40
					// px drag left makes a step and a 30 px drag does not.
					switch (direction) {
						case 1:
							if (piece.getWidth() / 3 < Math.abs(moveX - touchDownX))
								robotImage = R.drawable.img_robo_left;
							break;
						case 2:
							if (piece.getWidth() / 3 < Math.abs(moveX - touchDownX))
								robotImage = R.drawable.img_robo_right;
							break;
						case 3:
							if (piece.getHeight() / 3 < Math.abs(moveY - touchDownY))
								robotImage = R.drawable.img_robo_up;
							break;
						case 4:
							if (piece.getHeight() / 3 < Math.abs(moveY - touchDownY))
								robotImage = R.drawable.img_robo_down;
							break;
						default:
							break;
					}
					// pushPiece sets the robot image again. moved is set before the push, so later
					// MOVE events in this drag return early.
					if (robotImage != 0) {
						piece.setImageRes(robotImage, 0);
						moved = true;
						playSound(R.raw.piece_move);
						pushPiece(piece);
					}
				}
				break;
			}
			case MotionEvent.ACTION_UP: {
				// 移動した場合のみ移動回数更新・クリア判定
				if (moved) {
					// Counts at most one per drag, because moved allows only one step per gesture.
					moveCount++;
					updateMoveCount(moveCount);
				}
				// Runs on every release, even with no step. Once the stage is solved, stageCleared
				// makes later touches return early, so this branch runs once per build.
				if (checkStageClear()) {
					playSound(R.raw.stage_clear);
					showMessage(getString(R.string.str_label_stage_clear), 0);
					setCallback(this, 3);
					// Request code 1 posts the final move count for this stage id; the reply is
					// handled in onResult(int, String) case 1.
					String url = String.format(getString(R.string.str_url_cmn_world_record_low_set), getStageId(), moveCount);
					HttpRequester.sendRequest(this, 1, url);
				}
				break;
			}
		}

	}

	/**
	 * 現在のステージを構築する
	 */
	private void buildLevel(RelativeLayout rlyt) {
		// 配置するピースの座標からMaxX,MaxYを調べる
		int maxY = 0;
		int maxX = 0;
		// Index 0 of the stage data is the stage id, so piece entries start at 1. The grid is
		// sized to the largest coordinates: a largest X of 7 gives 8 columns.
		for (int i = 1; i < getPlayInfoLength(); i++) {
			if (maxX < getPieceX(i))
				maxX = getPieceX(i);
			if (maxY < getPieceY(i))
				maxY = getPieceY(i);
		}
		int width = maxX + 1;
		int height = maxY + 1;

		// フィールド内容を初期化
		moveCount = 0;
		updateMoveCount(moveCount);
		stageCleared = false;

		// マス目の一辺が最大限になる様に調整
		int heightHeader = getLayoutHeight(R.id.llyt_play_header);
		int heightFooter = getLayoutHeight(R.id.rlyt_play_footer);
		// One spare cell is left on each side, hence the +2 in each divisor, and the smaller limit
		// wins so the grid fits both ways. Example: 8 columns on a 1080 px wide screen give 108.
		// With 6 rows, a 1920 px height, a 200 px header and a 200 px footer, (1920 - 450) / 8
		// gives 183, so cells are 108 px.
		int sizeHoLimit = getScreenWidth() / (1 + width + 1);
		int sizeVeLimit = (getScreenHeight() - heightHeader - heightFooter - 50) / (1 + height + 1);
		if (sizeHoLimit < sizeVeLimit)
			cellSize = sizeHoLimit;
		else
			cellSize = sizeVeLimit;

		// 背景画像(マス目)を表示
		SquareView.drawGrid(this, rlyt, 0, width, height, cellSize, AppColors.primaryColor, AppColors.primaryColor);

		// ピースを生成・配置
		createPieces(rlyt);

		// ワールド記録を読み込み
		String url = String.format(getString(R.string.str_url_com_world_record_get), getStageId());
		// Request code 0 fetches the record. onResult shows it unless the server answers -1.
		HttpRequester.sendRequest(this, 0, url);
	}

	private String formatLevelLabel() {
		// The stage id packs two numbers, so 2015 becomes "2-15".
		int major = getStageId() / 1000;
		int minor = getStageId() % 1000;
		return major + "-" + minor;
	}

	// 指定座標にあるピースを取得する
	private RoboCell findPiece(int x, int y, int type) {
		// Returns the first piece of the given mode on that cell, or null. The mode filter matters
		// because a goal shares its cell with whatever stands on it.
		for (int i = 0; i < pieces.size(); i++) {
			RoboCell piece = pieces.get(i);
			if ((piece.getPosX() == x) && (piece.getPosY() == y) &&
					(piece.getMode() == type))
				return piece;
		}
		// ピースが見つからなかった場合はnullを返す
		return null;
	}

	// ロボットピース(種別5)を取得する
	private RoboCell findRobot() {

		for (int i = 0; i < pieces.size(); i++) {
			RoboCell piece = pieces.get(i);
			if (piece.getMode() == 5)
				return piece;
		}
		// ピースが見つからなかった場合はnullを返す
		return null;
	}


	/**
	 * 複数のピースを生成する。
	 */
	void createPieces(RelativeLayout rlyt) {
		RoboCell piece;
		int x, y;
		int objecttype;
		// objectCount always equals pieces.size(), so each add at that index appends.
		int objectCount = 0;

		//初期化
		pieces.clear();

		// ゴール背景を生成・配置
		for (int i = 1; i < getPlayInfoLength(); i++) {

			// ピースの配置を取得
			x = getPieceX(i);
			y = getPieceY(i);
			objecttype = getStageField(i, 1);

			// Two passes keep every goal ahead of all other pieces in the list. A type 3 entry
			// yields a goal piece here and a type 3 piece in the second pass, so it fills its cell
			// twice.
			if ((objecttype == 4) || (objecttype == 3)) {
				piece = new RoboCell(this, cellSize, 0, 4);
				rlyt.addView(piece);
				//画像を指定座標へ移動
				piece.slideBy(x, y);
				// ピースリストに登録
				pieces.add(objectCount, piece);
				objectCount++;
			}
		}

		// 荷物・ロボットを生成・配置
		for (int i = 1; i < getPlayInfoLength(); i++) {

			// ピースの配置を取得
			x = getPieceX(i);
			y = getPieceY(i);
			objecttype = getStageField(i, 1);

			// ロボット、荷物の処理を行う。
			if (objecttype != 4) {
				// Each entry that is not a goal, type 3 included, becomes a piece of its own type.
				// These are added after the goals, so they draw above them in the layout.
				piece = new RoboCell(this, cellSize, 0, objecttype);
				rlyt.addView(piece);
				//画像を指定座標へ移動
				piece.slideBy(x, y);
				// ピースリストに登録
				pieces.add(objectCount, piece);
				objectCount++;
			}
		}
	}

	/**
	 * レベルと移動回数を表示
	 */
	void updateMoveCount(int moveCount) {
		((mdlTextView) findViewById(R.id.txtvew_play_level)).setStyledText(formatLevelLabel(), 20, AppColors.textColor);
		((mdlTextView) findViewById(R.id.txtvew_play_moves)).setStyledText(Integer.toString(moveCount), 20, AppColors.textColor);
	}

	/**
	 * ワールド記録を表示
	 */
	void updateWorldRecord(int record) {
		((mdlTextView) findViewById(R.id.txtvew_play_worldrecord)).setStyledText(Integer.toString(record), 20, AppColors.textColor);
	}

	/**
	 * サーバ応答(ワールド最小移動回数)
	 */
	@Override
	public void onResult(int requestCode, String result) {
		// Both server replies arrive here as text holding one integer: code 0 is the load from
		// buildLevel and code 1 is the post from handleTouch.
		int lowMoves;
		// Null, empty and other non-numeric replies are ignored.
		if (result == null)
			return;
		if (result.equals(""))
			return;
		try {
			lowMoves = Integer.parseInt(result);
		} catch (NumberFormatException e) {
			return;
		}
		// Code 1 replaces the record only when the reply is lower or no record is known. With 12
		// shown, a reply of 10 shows 10 and a reply of 15 is ignored; with 0, any value is taken.
		switch (requestCode) {
			case 0: // 読み込み時
				// 読み込んだ最速移動回数が無い場合はなにもしない
				if (lowMoves == -1)
					return;
				break;
			case 1: // 書き込み時
				// 読み込んだ記録が現在の記録以上の場合、何もしない。
				if ((lowMoves >= worldRecord) && (worldRecord != 0))
					return;
				break;
			default:
				return;
		}
		worldRecord = lowMoves;
		updateWorldRecord(worldRecord);
	}

	/**
	 * コールバック処理
	 */
	@Override
	public void onResult(int requestCode) {
		// Code 1 starts the activity in targetActivity. Code 2 offers the stage list and, when one
		// exists, the next stage.
		switch (requestCode) {
			// 別のActivityへ
			case 1:
				startActivityClass(targetActivity);
				break;
			// ステージクリア
			case 2: {
				// stage is a list index. With 24 stages, index 23 gets no next button because 24 >
				// 24 is false.
				int stage = appMain.getCurrentStage();
				String title = formatLevelLabel() + getString(R.string.str_msg_stageclear);
				AlertDialog.Builder alertDlg = new AlertDialog.Builder(ActivityPlay.this);
				alertDlg.setTitle(title);
				alertDlg.setPositiveButton(
						getResources().getString(R.string.str_btn_list),
						(dialog, which) -> openStageList(dialog, which));
				// ステージ数の上限でない場合は次へボタンを表示
				if (appMain.getStageCount() > (stage + 1)) {
					alertDlg.setNegativeButton(
							getResources().getString(R.string.str_btn_next),
							(dialog, which) -> openNextStage(stage, dialog, which));
				}
				alertDlg.show();
				break;
			}
			default:
				break;
		}
	}


	/**
	 * 指定したピースの指定した方向への移動可否
	 *
	 * @param piece    移動判定を行うロボット
	 * @param direction 移動方向
	 * @return 移動可能:true 移動不可:false
	 */
	boolean canMove(RoboCell piece, int direction) {
		// Turns the direction code into a one-cell offset (1 left, 2 right, 3 up, 4 down, the same
		// codes getDirection returns). Any other code, 0 included, is refused.
		int dx;
		int dy;

		//差分チェック
		switch (direction) {
			case 1: // 左へ
				dx = -1;
				dy = 0;
				break;
			case 2: // 右へ
				dx = 1;
				dy = 0;
				break;
			case 3: // 上へ
				dx = 0;
				dy = -1;
				break;
			case 4: // 下へ
				dx = 0;
				dy = 1;
				break;

			default:
				return false;
		}

		// Example: a robot at (2,3) moving right looks at (3,3) and, if cargo is there, at (4,3).
		// Only walls and cargo found by findPiece block; goals and empty cells are free.
		int currentX = piece.getPosX();
		int currentY = piece.getPosY();
		int nextX = currentX + dx;
		int nextY = currentY + dy;
		int nextX2 = currentX + dx * 2;
		int nextY2 = currentY + dy * 2;

		//1マス目に壁(種別1)があれば移動不可
		if (findPiece(nextX, nextY, 1) != null)
			return false;
		//1マス目に荷物(種別2)があれば、2マス目が空いている場合のみ移動可
		if (findPiece(nextX, nextY, 2) != null)
			return (findPiece(nextX2, nextY2, 1) == null) &&
					(findPiece(nextX2, nextY2, 2) == null);
		return true;
	}

	/**
	 * 押し出し設定
	 */
	void pushPiece(RoboCell piece) {
		RoboCell pushedPiece;

		int x2;
		int y2;

		int direction = 0;
		int robotImage = 0;

		// Works from dragDirection, not from an argument, so it must be called only after
		// handleTouch has fixed a direction. Drag directions 1, 2, 3 and 4 give the neighbouring
		// cell and the animateMove codes 2, 3, 0 and 1.
		switch (dragDirection) {
			case 1:
				x2 = piece.getPosX() - 1;
				y2 = piece.getPosY();
				direction = 2;
				robotImage = R.drawable.img_robo_left;
				break;
			case 2:
				x2 = piece.getPosX() + 1;
				y2 = piece.getPosY();
				direction = 3;
				robotImage = R.drawable.img_robo_right;
				break;
			case 3:
				x2 = piece.getPosX();
				y2 = piece.getPosY() - 1;
				direction = 0;
				robotImage = R.drawable.img_robo_up;
				break;
			case 4:
				x2 = piece.getPosX();
				y2 = piece.getPosY() + 1;
				direction = 1;
				robotImage = R.drawable.img_robo_down;
				break;
			default:
				return;
		}

		// 押し出し先に荷物があるかをチェックする。
		// あれば押し出し処理をする。

		pushedPiece = findPiece(x2, y2, 2);
		// Only the cargo right next to the robot moves. canMove has already checked that the cell
		// beyond it holds no wall or cargo.
		if (pushedPiece != null) {
			// 荷物を開始座標から押し出し方向へ移動予約
			pushedPiece.animateMove(direction, 400);
			// 荷物画像を設定する
			pushedPiece.setImageRes(R.drawable.img_storage, 0);
			// 移動先の位置がゴールの場合は移動後にゴール荷物画像を設定する
			if (findPiece(pushedPiece.getPosX(), pushedPiece.getPosY(), 4) != null)
				pushedPiece.setPendingResId(R.drawable.img_storage_ok);
		}
		// ロボット画像に変更
		piece.setImageRes(robotImage, 0);
		// The robot animates with the same code and duration as any pushed cargo, so both move
		// together.
		piece.animateMove(direction, 400);
	}

	/**
	 * ステージクリアチェック
	 */
	public boolean checkStageClear() {
		//1つでもゴールしていないものがあったら終了
		for (int i = 1; i < getPlayInfoLength(); i++) {
			// Goal pieces come first in the list, and the list holds at least
			// getPlayInfoLength() - 1 pieces, so scanning the first getPlayInfoLength() - 1 entries
			// reaches every goal. Adding pieces in another order would break this check.
			RoboCell goal = pieces.get(i - 1);
			// Any goal without cargo on its cell ends the check with false and nothing recorded. A
			// stage with no goals passes at once.
			if (goal.getMode() == 4) {
				if (findPiece(goal.getPosX(), goal.getPosY(), 2) == null)
					return false;
			}
		}

		//クリアステージとして登録
		appMain.setStageCleared(this, getStageId(), true);
		stageCleared = true;

		return true;
	}

	/**
	 * 指定したIDのレイアウトの高さを取得
	 */
	int getLayoutHeight(int layoutID) {
		View view;
		ViewGroup.MarginLayoutParams lytp;

		view = findViewById(layoutID);
		lytp = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
		// Returns the height declared in the layout params, not a measured one. A view declared as
		// match_parent or wrap_content yields -1 or -2.
		return lytp.height;
	}

	// ダイアログでOKを選択した場合に実行
	private void openStageList(DialogInterface dialog, int which) {
		targetActivity = ActivitySelect.class;
		showInterstitial(this, 180);
	}

	private void openNextStage(int stage, DialogInterface dialog, int which) {
		// Moves the shared stage index and the saved list page to the next stage, so the
		// relaunched play screen and a later visit to the list both open there.
		appMain.setCurrentStage(stage + 1);
		int page = appMain.getPageForIndex(stage + 1);
		appMain.setOpenPage(page);
		targetActivity = ActivityPlay.class;
		showInterstitial(this, 180);
	}

	// 現在のレベルを最初からやり直す
	private void restartStage(DialogInterface dialog, int which) {
		buildLevel((RelativeLayout) findViewById(R.id.rlyt_play_main));
	}

	private static void onResetDeclined(DialogInterface dialog, int which) {
		// いいえが押された時の処理
	}

	private static void onRevertDeclined(DialogInterface dialog, int which) {
		// いいえが押された時の処理
	}

	/**
	 * 方向入力指定した場合の方向指定
	 */
	public int getDirection(int x, int y, int x1, int y1) {
		// Picks the dominant axis of the drag. From (100,100) to (60,110), dx is -40 and dy is 10,
		// giving 1 (left). Equal sizes, including no movement, give 0.
		int rc = 0;
		int deltaX = x1 - x;
		int deltaY = y1 - y;
		if (Math.abs(deltaX) > Math.abs(deltaY))
			rc = (deltaX < 0) ? 1 : 2;
		else if (Math.abs(deltaX) < Math.abs(deltaY))
			rc = (deltaY < 0) ? 3 : 4;
		return rc;
	}

	// ============================================================
	// ステージに関するデータ取得系メソッド
	// ============================================================
	int getPlayInfoLength() {
		// This count includes the stage id at index 0, so there is one fewer piece than the count.
		return appMain.getPlayInfo(appMain.getCurrentStage()).length;
	}

	int getStageField(int index, int position) {
		// Field 1 of an entry is the piece type; fields 2 to 5 hold the coordinates read by
		// getPieceX and getPieceY.
		return DigitExtractor.digitAt(appMain.getPlayInfo(appMain.getCurrentStage())[index], position);
	}

	int getPieceX(int index) {
		// Each coordinate is built from two fields. Fields 5 and 4 holding 1 and 2 give an X of
		// 12.
		return getStageField(index, 5) * 10 + getStageField(index, 4);
	}

	int getPieceY(int index) {
		return getStageField(index, 3) * 10 + getStageField(index, 2);
	}

	int getStageId() {
		// Element 0 is the stage id used for labels, clear flags and record requests.
		return appMain.getPlayInfo(appMain.getCurrentStage())[0];
	}
}
