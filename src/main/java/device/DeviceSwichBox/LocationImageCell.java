/*
 * Renders the picture for one device cell as an Android Bitmap. The picture depends on the
 * position's type string and is shaded from a JSON array of {"idx","data"} string pairs. getBitbmp
 * dispatches on the type to a per-device builder. Meters and panels first build a background
 * through a synchronized ...Back method, which stores it in a static field; they then copy it to a
 * mutable ARGB_8888 bitmap and paint needles, lamps or text over it. Two-state devices draw two
 * frames and let getBitbmpByStatus pick one from a single data value of 1 or 2. All geometry is
 * laid out for a per-device reference width and scaled by width divided by that reference, while
 * getFlashBitbmp redraws the earth-fault lamps with a caller-supplied on/off flag so that repeated
 * calls blink.
 */
package device.DeviceSwichBox;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Typeface;

import com.zaldavia.control.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

// 这里是一个cell中图片加载的逻辑工具包
public class LocationImageCell {

	/**
	 * Each of these fields is overwritten by its synchronized ...Back method with the background
	 * that call has just built. The ...WithData callers then work on a mutable copy of that
	 * bitmap, not on the stored one.
	 */
	private static Bitmap sFlagTextBack;
	private static Bitmap sEarthMeterBack; // 接地
	private static Bitmap sPowerMeterBack;
	private static Bitmap sTempEarthBack;
	private static Bitmap sProtectMeterBack;
	private static Bitmap sCurrentMeterBack;
	private static Bitmap sVoltMeterBack;
	private static Bitmap sProtectScreenBack;
	private static Bitmap sProtectLedBack;

	/**
	 * Only TYPE_EARTH_DETECT has a flashing form; any other type, like a null type, yields null.
	 * Unlike getBitbmp, width and height are not checked here, so the caller must pass sizes of at
	 * least 1 pixel for the background bitmap to be created.
	 */
	public static Bitmap getFlashBitbmp(Context context, Position position,
			boolean isShowRed, float width, float height) {
		String type = position.getType();
		if (type == null) {
			return null;
		}
		Bitmap bitmap = null;
		if (type.equals(CellConst.TYPE_EARTH_DETECT)) {
			bitmap = getEarthMeterWithFlash(context, position, isShowRed,
					width, height);
		}
		return bitmap;
	}

	// 接地测量闪烁逻辑
	public static Bitmap getEarthMeterWithFlash(Context context,
			Position position, boolean isShowRed, float width, float height) {
		// 绘制灯形状
		float proWidth = width / 299.f;

		// 先绘制物理案例
		float centerX = 105.f * proWidth;
		// Positions live in a 299-unit-wide space scaled by proWidth. For width 598, proWidth is
		// 2: lamp 1 sits at (210, 152) with radius 20, lamps 2 to 4 follow 84, 140 and 194 pixels
		// to its right, and lamp 5 is 270 right and 104 down. This matches the lamp layout drawn
		// by getEarthMeter.
		float centerY = 76.0f * proWidth;
		// 红点半径
		float radius = 10.f * proWidth;

		// The background is rebuilt on every call and then copied as a mutable ARGB_8888 bitmap,
		// because a Canvas can only draw into a mutable bitmap. Drawing on the copy leaves the
		// bitmap held in sEarthMeterBack unchanged.
		Bitmap bb = getEarthMeterBack(context, width, height);
		bb = bb.copy(Bitmap.Config.ARGB_8888, true);
		Canvas canvas = new Canvas(bb);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.FILL);
		paint.setStrokeWidth(1.f * proWidth);

		ArrayList<DetectItem> items = position.getDetectItemList();

		// With no detect items, all five lamps are forced red whatever isShowRed says, so a
		// position without configured items shows steady red rather than blinking.
		if (items == null) {
			paint.setColor(Color.RED);
			// 绘制5个灯
			canvas.drawCircle(centerX, centerY, radius, paint);
			canvas.drawCircle(centerX + 42 * proWidth, centerY, radius, paint);
			canvas.drawCircle(centerX + 70 * proWidth, centerY, radius, paint);
			canvas.drawCircle(centerX + 97 * proWidth, centerY, radius, paint);
			canvas.drawCircle(centerX + 135 * proWidth, centerY + 52 * proWidth,
					radius, paint);
		} else {
			// Each item paints only the lamp named by its idx, 1 to 5; other idx values draw
			// nothing. Lamps that no item covers keep the background colours, where lamps 3 and 4
			// are red and the others gray.
			for (int zz = 0; zz < items.size(); zz++) {
				DetectItem item = items.get(zz);
				String status = item.getData();
				String index = item.getIdx();
				// idx is parsed outside the try block, so a non-numeric idx throws
				// NumberFormatException out of this method; only a non-numeric data value is
				// tolerated.
				int i = Integer.parseInt(index);
				int no = 0;
				try {
					no = Integer.parseInt(status);
				} catch (Exception e) {
					// An unparsable status skips the item entirely, leaving that lamp as the
					// background painted it.
					continue;
				}
					// 绘制灯的状态

					if (1 == no) {
						// Status 1 switches between red and gray with isShowRed, which makes the
						// lamp flash when the caller toggles the flag on successive redraws; every
						// other status is steady gray.
						if (isShowRed) {
							paint.setColor(Color.RED);
						} else {
							paint.setColor(Color.GRAY);
						}

					} else {
						paint.setColor(Color.GRAY);
					}

					if (i == 1) {
						canvas.drawCircle(centerX, centerY, radius, paint);
					} else if (i == 2) {
						canvas.drawCircle(centerX + 42 * proWidth, centerY,
								radius, paint);
					} else if (i == 3) {
						canvas.drawCircle(centerX + 70 * proWidth, centerY,
								radius, paint);
					} else if (i == 4) {
						canvas.drawCircle(centerX + 97 * proWidth, centerY,
								radius, paint);
					} else if (i == 5) {
						canvas.drawCircle(centerX + 135 * proWidth, centerY + 52
								* proWidth, radius, paint);
					}
			}
		}

		return bb;

	}

	// 根据类型和状态数据生成设备图片
	public static Bitmap getBitbmp(Context context, Position position,
			JSONArray arrayList, float width, float height) {
		// Non-positive sizes return null before any bitmap work. Sizes between 0 and 1 are raised
		// to 1 because the builders truncate width and height to int, and a 0-pixel dimension
		// makes Bitmap.createBitmap throw IllegalArgumentException.
		if (width <= 0 || height <= 0) {
			return null;
		}
		if (width < 1) {
			width = 1;
		}
		if (height < 1) {
			height = 1;
		}
		// A null type gives null, and a type that matches none of the branches below also ends
		// with null.
		String type = position.getType();
		if (type == null) {
			return null;
		}
		Bitmap bitmap = null;
		if (type.equals(CellConst.TYPE_SWITCH)) {
			bitmap = getSwitch(context, arrayList, width, height);
		}

		else if (type.equals(CellConst.TYPE_LIGHT_RED)) {
			bitmap = getRedLight(context, arrayList, width, height);
		}

		else if (type.equals(CellConst.TYPE_LIGHT_GREEN)) {
			bitmap = getGreenLight(context, arrayList, width, height);
		}

		else if (type.equals(CellConst.TYPE_CURRENT)) {
			// With a full scale of 1200, the current dial labels every tenth of its 60 divisions
			// as 0, 200, ..., 1200, and a reading of 600 turns the needle 45 degrees.
			int currentMax = 1200;
			bitmap = getCurrentMeterWithData(context, arrayList, currentMax,
					width, height);

		} else if (type.equals(CellConst.TYPE_VOLT)) {
			// A full scale of 12 gives volt dial labels 0, 2, 4, ..., 12 on every fourth of the 24
			// divisions.
			int volatMax = 12;
			bitmap = getVoltMeterWithData(context, arrayList, volatMax, width,
					height);
		}

		else if (type.equals(CellConst.TYPE_EARTH_DETECT)) {
			bitmap = getEarthMeterWithData(context, position, arrayList, width,
					height);
		} else if (type.equals(CellConst.TYPE_POWER_DETECT)) {
			bitmap = getPowerMeterWithData(context, arrayList, width, height);
		} else if (type.equals(CellConst.TYPE_PROTECT)) {
			bitmap = getProtectMeterWithData(context, position, arrayList,
					width, height);
		} else if (type.equals(CellConst.TYPE_PROTECT_SCREEN)) {
			bitmap = getProtectScreenWithData(context, position, arrayList,
					width, height);
		} else if (type.equals(CellConst.TYPE_PROTECT_LED)) {
			bitmap = getProtectLedWithData(context, position, arrayList, width,
					height);
		}

		else if (type.equals(CellConst.TYPE_FLAG_TEXT)) {
			bitmap = getFlagTextWithData(context, arrayList, width, height);

		} else if (type.equals(CellConst.TYPE_RECT_RED)) {
			bitmap = getRedRecttatus(context, arrayList, width, height);

		} else if (type.equals(CellConst.TYPE_RECT_BLACK)) {
			bitmap = getBlackRecttatus(context, arrayList, width, height);

		} else if (type.equals(CellConst.TYPE_AIR_PRESSURE)) {
			bitmap = getAirPressureStatus(context, arrayList, width, height);

		} else if (type.equals(CellConst.TYPE_ENERGY_STORAGE)) {
			// The energy-storage images come back at the resource's decoded size; width and height
			// are not passed on.
			bitmap = getStrorageStatus(context, arrayList);

		} else if (type.equals(CellConst.TYPE_SHORTCUT)) {
			bitmap = getShortCut(context, arrayList, width, height);
		} else if (type.equals("TYPE_TEMP_EARTH")) {

			// This branch compares against the literal string "TYPE_TEMP_EARTH", so the position's
			// type must carry exactly that text.
			bitmap = getTempEarthWithData(context, position, arrayList, width,
					height);
		}
		return bitmap;
	}

	/**
	 * Decodes and scales a fresh background on each call and records it in sTempEarthBack. Because
	 * the method is synchronized, concurrent callers take turns writing the field.
	 */
	public static synchronized Bitmap getTempEarthBack(Context context,
			float width, float height) {
		Bitmap bitmap = getTempEarth(context, width, height);
		sTempEarthBack = bitmap;
		return bitmap;
	}

	/**
	 * Stretches the temp_earth mipmap, with filtering, to exactly the truncated width by height,
	 * so the image's own aspect ratio is not kept.
	 */
	public static Bitmap getTempEarth(Context context, float width, float height) {
		Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(),
				R.mipmap.temp_earth);
		bitmap = Bitmap.createScaledBitmap(bitmap, (int) width, (int) height,
				true);
		return bitmap;
	}

	public static Bitmap getTempEarthWithData(Context context,
			Position position, JSONArray arrayList, float width, float height) {
		// The scaled resource is copied to a mutable ARGB_8888 bitmap before a Canvas draws on it,
		// which also keeps sTempEarthBack unchanged.
		Bitmap bitmap = getTempEarthBack(context, width, height);
		bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
		Canvas canvas = new Canvas(bitmap);

		// Layout uses a 251.16-unit reference width. Five dim lamps are laid down first at x = 81,
		// 106.4, 131.8, 157.2 and 182.6 units (step 25.4), y = 23, radius 8, so every lamp appears
		// even when no data arrives.
		float proWidth = width / 251.16f;
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setColor(Color.RED);
		paint.setStyle(Paint.Style.FILL);
		paint.setStrokeWidth(5.f);
		paint.setTextSize(15 * proWidth);
		// Alpha 50 of 255 gives the unlit look. The same paint, alpha included, is reused below
		// for the screen text and for lit lamps.
		paint.setAlpha(50);
		float longPadding = 25.4f;
		for (int i = 1; i < 6; i++) {
			canvas.drawCircle((81 + (i - 1) * longPadding) * proWidth, 23
					* proWidth, 8 * proWidth, paint);
		}

		// A null array leaves only the five dim lamps.
		if (arrayList == null) {
			return bitmap;
		} else {
			try {
				// Each array entry is matched to a DetectItem whose idx string equals the entry's
				// idx; entries with no match draw nothing. A null item list, a missing key, a
				// non-string value or a non-numeric idx throws into the catch, which stops the
				// loop but keeps whatever was already drawn.
				ArrayList<DetectItem> items = position.getDetectItemList();
				for (int i = 0; i < arrayList.length(); i++) {
					JSONObject object = arrayList.getJSONObject(i);
					String index = (String) object.get("idx");
					String rowIndex = (String) object.get("data");
					// row is parsed before the matching loop, so even an entry bound for the
					// screen text must have a numeric idx.
					int row = Integer.parseInt(index);

					for (int j = 0; j < items.size(); j++) {
						DetectItem item = items.get(j);
						// A MODEL_EARTH_SCREEN item prints the data string at (80, 55) units in
						// 15-unit text. Any other model treats the data as the state of lamp idx
						// at x = 81 + (idx - 1) * 25.4, so idx 3 lands at 131.8 units.
						if (item.idx.equals(index)) {
							// 匹配到了字段
							if (item.model
									.equals(CellConst.MODEL_EARTH_SCREEN)) {
								// 屏显示
								canvas.drawText(rowIndex, (80 * proWidth),
										55 * proWidth, paint);
							} else {
								// 匹配对了
								if (rowIndex.equals("0")) {
									// Data "0" gives full alpha 255 and anything else alpha 50.
									// The alpha stays on the shared paint, so a later screen text
									// entry is drawn at the alpha chosen by the last lamp before
									// it.
									paint.setAlpha(255);
								} else {
									paint.setAlpha(50);
								}
								// 判断行
								canvas.drawCircle(
										(81 + (row - 1) * longPadding) * proWidth,
										23 * proWidth, 8 * proWidth, paint);
							}
							// Only the first DetectItem with a matching idx is used for each
							// entry.
							break;
						}
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		return bitmap;

	}

	/**
	 * Decodes the protect background anew on each call, records it in sProtectMeterBack and
	 * returns that same bitmap.
	 */
	public static synchronized Bitmap getProtectMeterBack(Context context,
			float width, float height) {
		Bitmap bitmap = getProtectMeter(context, width, height);
		sProtectMeterBack = bitmap;
		return bitmap;
	}

	/**
	 * Stretches the protect mipmap to the truncated width and height with filtering.
	 */
	public static Bitmap getProtectMeter(Context context, float width,
			float height) {
		Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(),
				R.mipmap.protect);
		bitmap = Bitmap.createScaledBitmap(bitmap, (int) width, (int) height,
				true);
		return bitmap;
	}

	/**
	 * Draws six dim lamps in a row and then applies entries with the same matching scheme as
	 * getTempEarthWithData. Each entry is bound to a DetectItem by idx; MODEL_TEXT items are
	 * written as text and all other models as lamps.
	 */
	public static Bitmap getProtectMeterWithData(Context context,
			Position position, JSONArray arrayList, float width, float height) {
		Bitmap bitmap = getProtectMeterBack(context, width, height);
		bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
		Canvas canvas = new Canvas(bitmap);

		float proWidth = width / 251.16f;
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setColor(Color.RED);
		paint.setStyle(Paint.Style.FILL);
		paint.setStrokeWidth(5.f);
		// MODEL_TEXT data is written at (80, 127) units in 40-unit text. Lamps share this paint,
		// so that text inherits the alpha of the last lamp drawn.
		paint.setTextSize(40 * proWidth);
		paint.setAlpha(50);
		// Lamps are spaced 28 units apart from x = 57, so idx 1 to 6 map to 57, 85, 113, 141, 169
		// and 197 units at y = 180, the same six positions painted dim just below.
		int longPadding = 28;
		canvas.drawCircle(57 * proWidth, 180 * proWidth, 7 * proWidth, paint);
		canvas.drawCircle(113 * proWidth, 180 * proWidth, 7 * proWidth, paint);
		canvas.drawCircle(85 * proWidth, 180 * proWidth, 7 * proWidth, paint);
		canvas.drawCircle(141 * proWidth, 180 * proWidth, 7 * proWidth, paint);
		canvas.drawCircle(197 * proWidth, 180 * proWidth, 7 * proWidth, paint);
		canvas.drawCircle(169 * proWidth, 180 * proWidth, 7 * proWidth, paint);

		// A null array leaves only the six dim lamps.
		if (arrayList == null) {
			return bitmap;
		} else {
			try {
				// A null item list or a malformed entry throws into the catch below, which
				// abandons the remaining entries but keeps those already drawn.
				ArrayList<DetectItem> items = position.getDetectItemList();
				for (int i = 0; i < arrayList.length(); i++) {
					JSONObject object = arrayList.getJSONObject(i);
					String index = (String) object.get("idx");
					String rowIndex = (String) object.get("data");
					int row = Integer.parseInt(index);

					for (int j = 0; j < items.size(); j++) {
						DetectItem item = items.get(j);
						if (item.idx.equals(index)) {
							// 匹配到了字段
							if (item.model.equals(CellConst.MODEL_TEXT)) {
								// 屏显示
								canvas.drawText(rowIndex, (80 * proWidth),
										127 * proWidth, paint);
							} else {
								// 匹配对了
								if (rowIndex.equals("0")) {
									// Data "0" means lit at full alpha; any other value dims the
									// lamp back to alpha 50.
									paint.setAlpha(255);
								} else {
									paint.setAlpha(50);
								}
								// 判断行
								canvas.drawCircle(
										(57 + (row - 1) * longPadding)
												* proWidth, 180 * proWidth,
										7 * proWidth, paint);
							}
							// Stops at the first DetectItem sharing this idx.
							break;
						}
					}

				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		return bitmap;

	}

	/**
	 * Decodes the protect_screen background anew on each call and stores it in sProtectScreenBack
	 * before returning it.
	 */
	public static synchronized Bitmap getProtectScreenBack(Context context,
			float width, float height) {
		Bitmap bitmap = getProtectMeterScreen(context, width, height);
		sProtectScreenBack = bitmap;
		return bitmap;
	}

	/**
	 * Stretches the protect_screen mipmap to the truncated width and height with filtering.
	 */
	public static Bitmap getProtectMeterScreen(Context context, float width,
			float height) {
		Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(),
				R.mipmap.protect_screen);
		bitmap = Bitmap.createScaledBitmap(bitmap, (int) width, (int) height,
				true);
		return bitmap;
	}

	/**
	 * Unlike the protect meter and LED panels, no dim lamps are painted first, so only entries
	 * bound to a non-text item produce a lamp. The paint starts fully opaque red until a lamp
	 * entry changes its alpha.
	 */
	public static Bitmap getProtectScreenWithData(Context context,
			Position position, JSONArray arrayList, float width, float height) {
		Bitmap bitmap = getProtectScreenBack(context, width, height);
		bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
		Canvas canvas = new Canvas(bitmap);

		float proWidth = width / 251.16f;
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setColor(Color.RED);
		paint.setStyle(Paint.Style.FILL);
		paint.setStrokeWidth(5.f);
		paint.setTextSize(40 * proWidth);

		// With a null array, the plain scaled background copy is returned.
		if (arrayList == null) {
			return bitmap;
		} else {
			try {
				ArrayList<DetectItem> items = position.getDetectItemList();
				for (int i = 0; i < arrayList.length(); i++) {
					JSONObject object = arrayList.getJSONObject(i);
					String index = (String) object.get("idx");
					// idx is parsed only in the lamp branch here, so a MODEL_TEXT entry may carry
					// a non-numeric idx without aborting the loop.
					String rowIndex = (String) object.get("data");

					for (int j = 0; j < items.size(); j++) {
						DetectItem item = items.get(j);
						if (item.idx.equals(index)) {
							// 匹配到了字段
							if (item.model.equals(CellConst.MODEL_TEXT)) {
								// 屏显示
								canvas.drawText(rowIndex, (80 * proWidth),
										127 * proWidth, paint);
							} else {
								// 匹配对了
								if (rowIndex.equals("0")) {
									// Data "0" gives a lamp at alpha 255 and any other value a
									// faint one at alpha 50. The lamp is drawn at x = 57 + (idx -
									// 1) * 28 units, y = 180; idx 2, for example, lands at 85
									// units.
									paint.setAlpha(255);
								} else {
									paint.setAlpha(50);
								}
								// 判断行
								canvas.drawCircle((57 + (Integer.parseInt(index) - 1) * 28) * proWidth,
										180 * proWidth, 7 * proWidth, paint);
							}
							// Only the first DetectItem with this idx is drawn.
							break;
						}
					}

				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		return bitmap;

	}

	// 保护
	public static synchronized Bitmap getProtectLedBack(Context context,
			float width, float height) {
		// Decodes the protect_led background anew on each call and stores it in sProtectLedBack
		// before returning it.
		Bitmap bitmap = getProtectLed(context, width, height);
		sProtectLedBack = bitmap;
		return bitmap;
	}

	/**
	 * Stretches the protect_led mipmap to the truncated width and height with filtering.
	 */
	public static Bitmap getProtectLed(Context context, float width,
			float height) {
		Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(),
				R.mipmap.protect_led);
		bitmap = Bitmap.createScaledBitmap(bitmap, (int) width, (int) height,
				true);
		return bitmap;
	}

	/**
	 * Works like getProtectMeterWithData, except that the six lamps sit on the row y = 22 units
	 * instead of 180. MODEL_TEXT data is still written at (80, 127).
	 */
	public static Bitmap getProtectLedWithData(Context context,
			Position position, JSONArray arrayList, float width, float height) {
		Bitmap bitmap = getProtectLedBack(context, width, height);
		bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
		Canvas canvas = new Canvas(bitmap);

		float proWidth = width / 251.16f;
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setColor(Color.RED);
		paint.setStyle(Paint.Style.FILL);
		paint.setStrokeWidth(5.f);
		paint.setTextSize(40 * proWidth);
		paint.setAlpha(50);
		int longPadding = 28;
		// These six dim lamps at x = 57 to 197 units in steps of 28 are the positions that idx 1
		// to 6 redraw below.
		canvas.drawCircle(57 * proWidth, 22 * proWidth, 7 * proWidth, paint);
		canvas.drawCircle(113 * proWidth, 22 * proWidth, 7 * proWidth, paint);
		canvas.drawCircle(85 * proWidth, 22 * proWidth, 7 * proWidth, paint);
		canvas.drawCircle(141 * proWidth, 22 * proWidth, 7 * proWidth, paint);
		canvas.drawCircle(197 * proWidth, 22 * proWidth, 7 * proWidth, paint);
		canvas.drawCircle(169 * proWidth, 22 * proWidth, 7 * proWidth, paint);

		// A null array leaves only the six dim lamps.
		if (arrayList == null) {
			return bitmap;
		} else {
			try {
				// A null item list, a missing key or a non-numeric idx throws into the catch,
				// which ends the loop and keeps earlier lamps.
				ArrayList<DetectItem> items = position.getDetectItemList();
				for (int i = 0; i < arrayList.length(); i++) {
					JSONObject object = arrayList.getJSONObject(i);
					String index = (String) object.get("idx");
					String rowIndex = (String) object.get("data");
					int row = Integer.parseInt(index);

					for (int j = 0; j < items.size(); j++) {
						DetectItem item = items.get(j);
						if (item.idx.equals(index)) {
							// 匹配到了字段
							if (item.model.equals(CellConst.MODEL_TEXT)) {
								// 屏显示
								canvas.drawText(rowIndex, (80 * proWidth),
										127 * proWidth, paint);
							} else {
								// 匹配对了
								if (rowIndex.equals("0")) {
									// Data "0" lights the lamp fully; any other value leaves it at
									// alpha 50.
									paint.setAlpha(255);
								} else {
									paint.setAlpha(50);
								}
								// 判断行
								canvas.drawCircle(
										(57 + (row - 1) * longPadding)
												* proWidth, 22 * proWidth,
										7 * proWidth, paint);
							}
							// Only the first DetectItem with this idx is used.
							break;
						}
					}

				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		return bitmap;

	}

	// 获得电流表缓存
	public static synchronized Bitmap getCurrentMeterBack(Context context,
			float width, float height, int maxValue) {
		// The dial face is redrawn from scratch for maxValue on every call, so each request gets
		// labels for its own full scale; the result is also stored in sCurrentMeterBack.
		Bitmap bitmap = getCurrentMeter(context, width, height, maxValue);
		sCurrentMeterBack = bitmap;
		return sCurrentMeterBack;
	}

	/**
	 * Draws the dial face: a white panel with a thick black border, a quarter-circle arc, the unit
	 * letter, tick labels and a blue pivot dot.
	 */
	public static Bitmap getCurrentMeter(Context context, float width,
			float height, int maxValue) {
		// 以宽度167为基准缩放，刻盘60等分
		float perr = 1.f / 60;
		// Each of the 60 steps turns 1.5 degrees, so the 61 tick positions cover exactly the
		// 90-degree arc.
		float angle = perr * 90.f;
		float factor = width / 167;

		float start = 3 * factor;
		float paddingStart = 13 * factor;
		float roopStartX = paddingStart;
		float roopStartY = paddingStart;
		// For width 167 (factor 1): start is 3 and paddingStart 13, so roopArcWidth = 167 - 6 - 20
		// = 141. The needle pivot is then at (154, 154), and the arc of radius 141 runs from the
		// pivot's left at x = 13 up to its top at y = 13.
		float roopArcWidth = width - start * 2 - (paddingStart - start) * 2;
		float roopArcHeight = roopArcWidth;
		float centerX = roopStartX + roopArcWidth;
		float centerY = roopStartY + roopArcHeight;

		// 需要 width是宽度的长度，height是高度的长度
		Bitmap doneBitmap = Bitmap.createBitmap((int) width, (int) height,
				Config.ARGB_8888);
		Canvas canvas = new Canvas(doneBitmap);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setColor(Color.WHITE);
		paint.setStyle(Paint.Style.FILL); // 文字框得颜色
		// The same rectangle is first filled white, then stroked black with a 5-unit stroke to
		// form the frame.
		canvas.drawRect(start, start, width - start, height - start, paint);
		paint.setColor(Color.BLACK);
		paint.setStyle(Paint.Style.STROKE); // 文字框性质
		paint.setStrokeWidth(5.f * factor);
		// 壁厚的绘制
		canvas.drawRect(start, start, width - start, height - start, paint);

		paint.setStrokeWidth(1.f * factor);
		// 以表针圆心为中心的四分之一圆弧
		canvas.drawArc(roopStartX, roopStartY, roopStartX + roopArcWidth * 2,
				roopStartY + roopArcHeight * 2, 180, 90.f, false, paint);
		// 根据长度绘制文本
		paint.setTextSize(35 * factor);
		paint.setStyle(Paint.Style.FILL); // 实心，无内心
		// The unit letter is drawn filled; switching back to STROKE afterwards outlines the tick
		// labels.
		canvas.drawText("A", start + 5 * factor, start + 30 * factor, paint);
		paint.setStyle(Paint.Style.STROKE);
		canvas.save();
		paint.setTextSize(paddingStart);
		// Every step rotates the canvas a further 1.5 degrees about the pivot. The same horizontal
		// tick drawn left of the pivot therefore lands at successive angles from 9 o'clock round
		// to 12 o'clock, and restore undoes the accumulated rotation. Labels use integer math i *
		// maxValue / 60, so 1200 reads 0, 200, ..., 1200, while 100 would give 0, 16, 33 and so
		// on.
		for (int i = 0; i <= 60; i++) {
			if (i % 10 == 0) {
				canvas.drawLine(centerX - roopArcWidth, centerY, centerX
						- roopArcWidth + 6 * factor, centerY, paint);
				canvas.drawText(i * maxValue / 60 + "", centerX - roopArcWidth
						+ 8 * factor, centerY + 5 * factor, paint);
			}
			canvas.rotate(angle, centerX, centerY);
		}
		canvas.restore();

		paint.setColor(Color.BLUE);
		paint.setStyle(Paint.Style.FILL);
		// The blue dot marks the pivot that the needle in getCurrentMeterWithData turns around.
		canvas.drawCircle(centerX, centerY, 5 * factor, paint); // 圆心

		return doneBitmap;
	}

	/**
	 * Copies the dial face and draws one needle at angle = reading / currentMax * 90 degrees,
	 * turned clockwise from the 9 o'clock zero mark. A reading of 300 with currentMax 1200 gives
	 * 22.5 degrees.
	 */
	public static Bitmap getCurrentMeterWithData(Context context,
			JSONArray arraylist, int currentMax, float width, float height) {
		// 以宽度167为基准缩放
		float factor = width / 167;

		float start = 3 * factor;
		float paddingStart = 13 * factor;
		float roopStartX = paddingStart;
		float roopStartY = paddingStart;
		float roopArcWidth = width - start * 2 - (paddingStart - start) * 2;
		float roopArcHeight = roopArcWidth;
		float centerX = roopStartX + roopArcWidth;
		// These values must match getCurrentMeter exactly so the needle turns about the pivot
		// drawn on the face.
		float centerY = roopStartY + roopArcHeight;

		// 需要 width是宽度的长度，height是高度的长度
		Bitmap doneBitmap = getCurrentMeterBack(context, width, height,
				currentMax);
		// The copy makes the bitmap mutable for the Canvas and keeps sCurrentMeterBack unchanged.
		doneBitmap = doneBitmap.copy(Config.ARGB_8888, true);
		Canvas canvas = new Canvas(doneBitmap);

		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setColor(Color.BLACK);
		paint.setStyle(Paint.Style.STROKE); // 文字框性质
		paint.setStrokeWidth(1 * factor);

		try {

			// With no data, the needle rests at zero, pointing left from the pivot.
			if (arraylist == null) {
				float haunAngle = 0;
				canvas.save();
				canvas.rotate(haunAngle, centerX, centerY);
				canvas.drawLine(centerX - roopArcWidth * 8 / 10, centerY,
						centerX, centerY, paint); // 画出表针
				canvas.restore();
			} else {
				// [{"idx":"1","data":"1"}, {"idx":"1","data":"1"}]
				JSONObject object = arraylist.getJSONObject(0);
				String index = (String) object.get("idx");
				String data = (String) object.get("data");
				float realCurrent = Float.parseFloat(data);
				// Only the first entry is read, and its data must be a numeric string. The angle
				// is not clamped, so readings above currentMax turn past the top of the arc. The
				// needle is 80% of the arc radius long, 112.8 pixels for width 167.
				float haunAngle = (realCurrent / currentMax) * 90.f;

				canvas.save();
				canvas.rotate(haunAngle, centerX, centerY);
				canvas.drawLine(centerX - roopArcWidth * 8 / 10, centerY,
						centerX, centerY, paint); // 画出表针
				canvas.restore();
			}

		} catch (Exception e) {
			// An empty array, a missing key, a non-string value or non-numeric data lands here,
			// and the needle is drawn at zero.
			e.printStackTrace();
			float realCurrent = 0; // 数据无效时表针归零
			float haunAngle = (realCurrent / currentMax) * 90.f;

			canvas.save();
			canvas.rotate(haunAngle, centerX, centerY);
			canvas.drawLine(centerX - roopArcWidth * 8 / 10, centerY, centerX,
					centerY, paint); // 画出表针
			canvas.restore();

		}
		return doneBitmap;
	}

	// 获得电压表缓存
	public static synchronized Bitmap getVoltMeterBack(Context context,
			float width, float height, int maxValue) {
		// The volt dial face is rebuilt for maxValue on every call and stored in sVoltMeterBack.
		Bitmap bitmap = getVoltMeter(context, width, height, maxValue);
		sVoltMeterBack = bitmap;

		return sVoltMeterBack;
	}

	/**
	 * Builds the volt dial with the same frame, arc and pivot geometry as getCurrentMeter but with
	 * 24 divisions and a different unit label.
	 */
	public static Bitmap getVoltMeter(Context context, float width,
			float height, int maxValue) {
		// 以宽度167为基准缩放，刻盘24等分
		int total = 24;
		float perr = 1.f / total;
		// 24 steps of 3.75 degrees each make up the 90-degree arc.
		float angle = perr * 90.f;
		float factor = width / 167;

		float start = 3 * factor;
		float paddingStart = 13 * factor;
		float roopStartX = paddingStart;
		float roopStartY = paddingStart;
		float roopArcWidth = width - start * 2 - (paddingStart - start) * 2;
		float roopArcHeight = roopArcWidth;
		float centerX = roopStartX + roopArcWidth;
		float centerY = roopStartY + roopArcHeight;

		// 需要 width是宽度的长度，height是高度的长度
		Bitmap doneBitmap = Bitmap.createBitmap((int) width, (int) height,
				Config.ARGB_8888);
		Canvas canvas = new Canvas(doneBitmap);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setColor(Color.WHITE);
		paint.setStyle(Paint.Style.FILL); // 文字框得颜色
		canvas.drawRect(start, start, width - start, height - start, paint);
		paint.setColor(Color.BLACK);
		paint.setStyle(Paint.Style.STROKE); // 文字框性质
		paint.setStrokeWidth(5.f * factor);
		// 壁厚的绘制
		canvas.drawRect(start, start, width - start, height - start, paint);

		paint.setStrokeWidth(1.f * factor);
		// 以表针圆心为中心的四分之一圆弧
		canvas.drawArc(roopStartX, roopStartY, roopStartX + roopArcWidth * 2,
				roopStartY + roopArcHeight * 2, 180, 90.f, false, paint);
		// 根据长度绘制文本
		paint.setTextSize(35 * factor);
		paint.setStyle(Paint.Style.FILL); // 实心，无内心
		// The unit text is drawn filled; STROKE is restored afterwards for the outlined tick
		// labels.
		canvas.drawText("KV", start + 5 * factor, start + 30 * factor, paint);
		paint.setStyle(Paint.Style.STROKE);
		canvas.save();
		paint.setTextSize(14 * factor);
		// A label is drawn for i = 0, 4, ..., 24 as i * maxValue / 24, so a maxValue of 12 reads
		// 0, 2, 4, 6, 8, 10, 12. Labels use a fixed 14-unit size, where the current dial uses
		// paddingStart (13 units).
		for (int i = 0; i <= total; i++) {
			if (i % 4 == 0) {
				canvas.drawLine(centerX - roopArcWidth, centerY, centerX
						- roopArcWidth + 6 * factor, centerY, paint);
				canvas.drawText(i * maxValue / 24 + "", centerX - roopArcWidth
						+ 8 * factor, centerY + 5 * factor, paint);
			}
			canvas.rotate(angle, centerX, centerY);
		}
		canvas.restore();

		paint.setColor(Color.BLUE);
		paint.setStyle(Paint.Style.FILL);
		canvas.drawCircle(centerX, centerY, 5 * factor, paint); // 圆心

		return doneBitmap;
	}

	/**
	 * Uses the same needle scheme as getCurrentMeterWithData with voltMax as full scale, so a
	 * reading of 6 on a scale of 12 turns the needle 45 degrees.
	 */
	public static Bitmap getVoltMeterWithData(Context context,
			JSONArray arraylist, int voltMax, float width, float height) {
		// 以宽度167为基准缩放
		float factor = width / 167;

		float start = 3 * factor;
		float paddingStart = 13 * factor;
		float roopStartX = paddingStart;
		float roopStartY = paddingStart;
		float roopArcWidth = width - start * 2 - (paddingStart - start) * 2;
		float roopArcHeight = roopArcWidth;
		float centerX = roopStartX + roopArcWidth;
		// These values must match getVoltMeter so that the needle shares the face's pivot.
		float centerY = roopStartY + roopArcHeight;

		// 需要 width是宽度的长度，height是高度的长度
		Bitmap doneBitmap = getVoltMeterBack(context, width, height, voltMax);
		// The copy gives a mutable bitmap to draw on and leaves sVoltMeterBack unchanged.
		doneBitmap = doneBitmap.copy(Config.ARGB_8888, true);
		Canvas canvas = new Canvas(doneBitmap);

		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setColor(Color.BLACK);
		paint.setStyle(Paint.Style.STROKE); // 文字框性质
		paint.setStrokeWidth(1 * factor);

		try {

			// With no data, the needle points left at zero.
			if (arraylist == null) {
				float haunAngle = 0;
				canvas.save();
				canvas.rotate(haunAngle, centerX, centerY);
				canvas.drawLine(centerX - roopArcWidth * 8 / 10, centerY,
						centerX, centerY, paint); // 画出表针
				canvas.restore();
			} else {
				// [{"idx":"1","data":"1"}, {"idx":"1","data":"1"}]
				JSONObject object = arraylist.getJSONObject(0);
				String index = (String) object.get("idx");
				String data = (String) object.get("data");
				float realVolt = Float.parseFloat(data);
				// Only the first entry's data is used, as a float; the angle is not clamped to the
				// arc.
				float haunAngle = (realVolt / voltMax) * 90.f;

				canvas.save();
				canvas.rotate(haunAngle, centerX, centerY);
				canvas.drawLine(centerX - roopArcWidth * 8 / 10, centerY,
						centerX, centerY, paint); // 画出表针
				canvas.restore();
			}

		} catch (Exception e) {
			e.printStackTrace();
			float realCurrent = 800; // 模拟最大值800A
			float haunAngle = (realCurrent / voltMax) * 90.f;
			canvas.save();
			canvas.rotate(haunAngle, centerX, centerY);
			canvas.drawLine(centerX - roopArcWidth * 8 / 10, centerY, centerX,
					centerY, paint); // 画出表针
			canvas.restore();

		}
		return doneBitmap;
	}

	public static synchronized Bitmap getEarthMeterBack(Context context,
			float width, float height) {
		// Builds the earth-fault face anew on each call and stores it in sEarthMeterBack.
		Bitmap bitmap = getEarthMeter(context, width, height);
		sEarthMeterBack = bitmap;
		return sEarthMeterBack;

	}

	// 黑色的背景
	public static Bitmap getEarthMeter(Context context, float width,
			float height) {
		// 绘制灯形状
		Bitmap bitmap = null;
		// Uses the same 299-unit space and lamp centres as getEarthMeterWithFlash and
		// getEarthMeterWithData, which redraw lamps over this face at matching positions.
		float proWidth = width / 299.f;
		// 需要 width是宽度的长度，height是高度的长度
		bitmap = Bitmap.createBitmap((int) width, (int) height,
				Bitmap.Config.ARGB_8888);

		// 先绘制物理案例
		float centerX = 105.f * proWidth;
		float centerY = 76.0f * proWidth;
		// 红点半径
		float radius = 10.f * proWidth;
		float centleRadius = 30.f * proWidth;

		Canvas canvas = new Canvas(bitmap);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setColor(Color.BLACK);
		// FILL_AND_STROKE over the whole bitmap turns the entire face black before anything else
		// is drawn.
		paint.setStyle(Paint.Style.FILL_AND_STROKE);
		paint.setStrokeWidth(3.f * proWidth);
		// 绘制黑色框
		canvas.drawRect(0.f, 0.f, width - 0.f, height - 0.f, paint);

		paint.setStrokeWidth(1.f * proWidth);

		paint.setColor(Color.GRAY);
		paint.setStyle(Paint.Style.FILL);

		// Lamps 1, 2 and 5 start gray and lamps 3 and 4 (at +70 and +97 units) red. A large gray
		// disc of radius 30, offset (-52, +35) from lamp 1, carries a pointer.
		canvas.drawCircle(centerX, centerY, radius, paint);
		canvas.drawCircle(centerX + 42 * proWidth, centerY, radius, paint);
		canvas.drawCircle(centerX + 135 * proWidth, centerY + 52 * proWidth,
				radius, paint);
		canvas.drawCircle(centerX - 52 * proWidth, centerY + 35 * proWidth,
				centleRadius, paint);

		paint.setColor(Color.RED);
		canvas.drawCircle(centerX + 70 * proWidth, centerY, radius, paint);
		canvas.drawCircle(centerX + 97 * proWidth, centerY, radius, paint);

		paint.setColor(Color.WHITE);
		paint.setStyle(Paint.Style.STROKE);

		// Two white outline rings of radius 10 and 15 units sit 35 units above lamp 5.
		canvas.drawCircle(centerX + 135 * proWidth, centerY - 35 * proWidth,
				radius, paint);
		canvas.drawCircle(centerX + 135 * proWidth, centerY - 35 * proWidth,
				radius + 5 * proWidth, paint);
		// A black ring of radius 25 inside the gray disc, plus a black line across it turned 60
		// degrees counterclockwise about the disc centre, form the pointer. save and restore limit
		// the rotation to that line.
		paint.setColor(Color.BLACK);
		canvas.drawCircle(centerX - 52 * proWidth, centerY + 35 * proWidth,
				centleRadius - 5 * proWidth, paint);

		canvas.save();
		canvas.rotate(-60, centerX - 52 * proWidth,
				centerY + 35 * proWidth);
		canvas.drawLine(centerX - 52 * proWidth - centleRadius + 5 * proWidth,
				centerY + 35 * proWidth,
				centerX - 52 * proWidth + centleRadius - 5 * proWidth,
				centerY + 35 * proWidth, paint);
		canvas.restore();

		// White labels are placed with baselines two lamp radii above the lamp row, over lamps 1
		// to 4 and over lamp 5.
		paint.setColor(Color.WHITE);
		paint.setStrokeWidth(1.f * proWidth);
		paint.setStyle(Paint.Style.FILL);
		paint.setTextSize(13 * proWidth);
		canvas.drawText("Earth Fault", centerX - radius - (15 + 8)
				* proWidth, centerY - radius - radius, paint);
		canvas.drawText("L1", centerX + 42 * proWidth - radius + 3
				* proWidth, centerY - radius - radius, paint);
		canvas.drawText("L2", centerX + 70 * proWidth - radius + 3
				* proWidth, centerY - radius - radius, paint);
		canvas.drawText("L3", centerX + 97 * proWidth - radius + 3
				* proWidth, centerY - radius - radius, paint);
		canvas.drawText("Earth Fault", centerX + 128 * proWidth - radius - 20
				* proWidth, centerY + 52 * proWidth - radius - radius, paint);
		paint.setTextSize(20 * proWidth);
		canvas.drawText("EMG-EKL4", width / 2 - 35 * proWidth, height - 15
				* proWidth, paint);

		return bitmap;
	}

	/**
	 * Paints each entry's lamp over a copy of the earth face, choosing the colour from data: empty
	 * or 0 gives gray, 1 or 2 gives red.
	 */
	public static Bitmap getEarthMeterWithData(Context context,
			Position position, JSONArray arraylist, float width, float height) {
		// 绘制灯形状
		float proWidth = width / 299.f;

		// 先绘制物理案例
		float centerX = 105.f * proWidth;
		float centerY = 76.0f * proWidth;
		// 红点半径
		float radius = 10.f * proWidth;

		Bitmap bb = getEarthMeterBack(context, width, height);
		bb = bb.copy(Bitmap.Config.ARGB_8888, true);
		Canvas canvas = new Canvas(bb);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.FILL);
		paint.setStrokeWidth(1.f * proWidth);
		try {
			// items.get(i) pairs entries with detect items by position, so the item list must be
			// at least as long as the array. A shorter or null list throws into the catch, which
			// keeps lamps already drawn and skips the rest.
			ArrayList<DetectItem> items = position.getDetectItemList();
			if (arraylist != null) {

				for (int i = 0; i < arraylist.length(); i++) {
					JSONObject object = arraylist.getJSONObject(i);
					String index = (String) object.get("idx");
					int int_index = Integer.parseInt(index);
					String state = (String) object.get("data");
					DetectItem item = items.get(i);

					int no = 0;
					// An empty data string counts as 0, which is gray; other non-numeric data
					// throws into the catch.
					if (!state.equals("")) {
						no = Integer.parseInt(state);
					}
					// 绘制画点
					if (no == 0) {
						paint.setColor(Color.GRAY);

					} else if (no == 1
							|| no == 2) {
						paint.setColor(Color.RED);

					}

					// idx 1 to 5 select the same lamp centres as getEarthMeter; any other idx
					// draws nothing.
					switch (int_index) {
					case 1:
						canvas.drawCircle(centerX, centerY, radius, paint);
						break;
					case 2:
						canvas.drawCircle(centerX + 42 * proWidth, centerY,
								radius, paint);
						break;
					case 3:
						canvas.drawCircle(centerX + 70 * proWidth, centerY,
								radius, paint);
						break;
					case 4:
						canvas.drawCircle(centerX + 97 * proWidth, centerY,
								radius, paint);
						break;
					case 5:
						canvas.drawCircle(centerX + 135 * proWidth, centerY
								+ 52 * proWidth, radius, paint);
						break;

					}

				}

			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return bb;

	}

	// 获得电能仪表
	public static synchronized Bitmap getPowerMeterBack(Context context,
			float width, float height) {

		// Builds the power meter face anew on each call and stores it in sPowerMeterBack.
		Bitmap bitbmp = getPowerMeter(context, width, height);
		sPowerMeterBack = bitbmp;
		return sPowerMeterBack;
	}

	/**
	 * Draws the power meter face in a 331-unit space. It has a gray panel with a black border,
	 * three white columns each with a status lamp, coloured rings, a phase label and a terminal
	 * symbol, and three switch-position boxes on the right.
	 */
	public static Bitmap getPowerMeter(Context context, float width, float height) {
		// 以宽度331为基准缩放
		float rateWidth = width / 331.f;

		// marginLeft is 35 units, so at width 331 the three columns span x 35 to 65, 85 to 115 and
		// 135 to 165, each from y 40 to 120.
		float marginLeft = 35.f * rateWidth;

		float bigReduis = 10.f * rateWidth;
		float mindleReduis = 8.f * rateWidth;
		float smallReduis = 3.f * rateWidth;

		// 绘制外框图片
		Bitmap bitmap = null;
		bitmap = Bitmap.createBitmap((int) width, (int) height,
				Bitmap.Config.ARGB_8888);
		// margin is 0, so the conditional below reduces to 0 and every margin term adds nothing to
		// the coordinates.
		int margin = 0;
		// 绘制外框
		Canvas canvas = new Canvas(bitmap);
		Paint paint = new Paint();
		paint.setAntiAlias(true);

		// 先绘制Bg
		paint.setColor(Color.GRAY);
		paint.setStyle(Paint.Style.FILL);
		paint.setStrokeWidth(10.f * rateWidth);
		canvas.drawRect(margin >= 2 ? margin - 2 : margin, margin,
				width - margin, height - margin, paint);

		paint.setColor(Color.BLACK);
		paint.setStyle(Paint.Style.STROKE);
		canvas.drawRect(margin, margin, width - margin, height - margin, paint);

		paint.setColor(Color.WHITE);
		paint.setStyle(Paint.Style.FILL);

		// 三个矩形框分开
		canvas.drawRect(marginLeft, 40.f * rateWidth + margin, 30.f * rateWidth
				+ marginLeft, 120.f * rateWidth + margin, paint);

		canvas.drawRect(50.f * rateWidth + marginLeft, 40.f * rateWidth + margin,
				80.f * rateWidth + marginLeft, 120.f * rateWidth + margin,
				paint);

		canvas.drawRect(100 * rateWidth + marginLeft, 40.f * rateWidth + margin,
				130.f * rateWidth + marginLeft, 120.f * rateWidth + margin,
				paint);

		paint.setColor(Color.BLACK);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(5.f * rateWidth);
		// The three black stroked boxes sit at x 195 to 220, 230 to 255 and 265 to 290 units, each
		// from y 60 to 120.
		canvas.drawRect(160.f * rateWidth + marginLeft, 60.f * rateWidth + margin,
				185.f * rateWidth + marginLeft, 120.f * rateWidth + margin,
				paint);

		canvas.drawRect(195.f * rateWidth + marginLeft, 60.f * rateWidth + margin,
				220.f * rateWidth + marginLeft, 120.f * rateWidth + margin,
				paint);

		canvas.drawRect(230.f * rateWidth + marginLeft, 60.f * rateWidth + margin,
				255.f * rateWidth + marginLeft, 120.f * rateWidth + margin,
				paint);

		paint.setColor(Color.GRAY);
		paint.setStyle(Paint.Style.FILL);
		// The status lamps at y 60 start gray for the first column and red for the other two;
		// getPowerMeterWithData overdraws them at the same centres and radius.
		canvas.drawCircle(15 * rateWidth + marginLeft, 60 * rateWidth + margin,
				bigReduis, paint);
		paint.setColor(Color.RED);
		canvas.drawCircle(65 * rateWidth + marginLeft, 60 * rateWidth + margin,
				bigReduis, paint);
		canvas.drawCircle(115 * rateWidth + marginLeft, 60 * rateWidth + margin,
				bigReduis, paint);

		// The rings at y 105 are layered from largest to smallest so each stays visible: a
		// coloured disc of radius 12 units, then black of radius 8, then a blue centre of radius
		// 3.
		paint.setColor(Color.YELLOW);
		canvas.drawCircle(15 * rateWidth + marginLeft 
				, 105 * rateWidth + margin, mindleReduis + 4 * rateWidth, paint);
		paint.setColor(Color.GREEN);
		canvas.drawCircle(65 * rateWidth + marginLeft, 105 * rateWidth + margin,
				mindleReduis + 4 * rateWidth, paint);
		paint.setColor(Color.RED);
		canvas.drawCircle(115 * rateWidth + marginLeft, 105 * rateWidth + margin,
				mindleReduis + 4 * rateWidth, paint);

		paint.setColor(Color.BLACK);
		canvas.drawCircle(15 * rateWidth + marginLeft,
				105 * rateWidth + margin, mindleReduis, paint);
		canvas.drawCircle(65 * rateWidth + marginLeft,
				105 * rateWidth + margin, mindleReduis, paint);
		canvas.drawCircle(115 * rateWidth + marginLeft,
				105 * rateWidth + margin, mindleReduis, paint);

		paint.setColor(Color.BLUE);
		canvas.drawCircle(15 * rateWidth + marginLeft,
				105 * rateWidth + margin, smallReduis, paint);
		canvas.drawCircle(65 * rateWidth + marginLeft,
				105 * rateWidth + margin, smallReduis, paint);
		canvas.drawCircle(115 * rateWidth + marginLeft,
				105 * rateWidth + margin, smallReduis, paint);

		// 绘制位置表格
		paint.setColor(Color.WHITE);

		// A white block fills the upper half (y 63 to 90) of the first and third box and the lower
		// half (y 90 to 117) of the second. The OFF label sits near y 80 and the ON label near y
		// 110.
		canvas.drawRect(163 * rateWidth + marginLeft, 63 * rateWidth + margin,
				182 * rateWidth + marginLeft, 90 * rateWidth + margin, paint);

		canvas.drawRect(198 * rateWidth + marginLeft, 90 * rateWidth + margin,
				217 * rateWidth + marginLeft, 117 * rateWidth + margin, paint);

		canvas.drawRect(233 * rateWidth + marginLeft, 63 * rateWidth + margin,
				252 * rateWidth + marginLeft, 90 * rateWidth + margin, paint);

		paint.setColor(Color.BLACK);
		paint.setStrokeWidth(1.f * rateWidth);
		paint.setStyle(Paint.Style.FILL);
		paint.setTextSize(13 * rateWidth);
		canvas.drawText("L1", 9 * rateWidth + marginLeft,
				85 * rateWidth + margin, paint);
		canvas.drawText("L2", 59 * rateWidth + marginLeft,
				85 * rateWidth + margin, paint);
		canvas.drawText("L3", 109 * rateWidth + marginLeft,
				85 * rateWidth + margin, paint);

		paint.setColor(Color.WHITE);
		canvas.drawText("L1", 167 * rateWidth + marginLeft,
				140 * rateWidth + margin, paint);
		canvas.drawText("L2", 202 * rateWidth + marginLeft,
				140 * rateWidth + margin, paint);
		canvas.drawText("L3", 237 * rateWidth + marginLeft,
				140 * rateWidth + margin, paint);
		canvas.drawText("OFF",
				261 * rateWidth + marginLeft, 80 * rateWidth + margin, paint);
		canvas.drawText("ON",
				261 * rateWidth + marginLeft,
				90 * rateWidth + margin + 20 * rateWidth, paint);

		paint.setTextSize(15 * rateWidth);
		canvas.drawText("LLD", width - 35 * rateWidth, height - bigReduis,
				paint);

		paint.setTextSize(20 * rateWidth);
		canvas.drawText("XN8B-0", 70 * rateWidth, 27 * rateWidth, paint);
		// The italic typeface is set only after the first title, so only the second title, near
		// the top right, is italic.
		paint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.ITALIC)); // 斜体
		canvas.drawText("VP/S", width - 115 * rateWidth, 27 * rateWidth, paint);

		// 绘制三个接线端
		paint.setColor(Color.WHITE);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(1.f * rateWidth);
		// Each terminal is a 20-unit horizontal bar with a 25-unit vertical drop, centred under
		// its column at x 15, 65 and 115 units.
		canvas.drawLine(5 * rateWidth + marginLeft, 125 * rateWidth + margin,
				25 * rateWidth + marginLeft, 125 * rateWidth + margin, paint);
		canvas.drawLine(15 * rateWidth + marginLeft, 125 * rateWidth + margin,
				15 * rateWidth + marginLeft, 150 * rateWidth + margin, paint);
		canvas.drawLine(55 * rateWidth + marginLeft, 125 * rateWidth + margin,
				75 * rateWidth + marginLeft, 125 * rateWidth + margin, paint);
		canvas.drawLine(65 * rateWidth + marginLeft, 125 * rateWidth + margin,
				65 * rateWidth + marginLeft, 150 * rateWidth + margin, paint);
		canvas.drawLine(105 * rateWidth + marginLeft, 125 * rateWidth + margin,
				125 * rateWidth + marginLeft, 125 * rateWidth + margin, paint);
		canvas.drawLine(115 * rateWidth + marginLeft, 125 * rateWidth + margin,
				115 * rateWidth + marginLeft, 150 * rateWidth + margin, paint);

		// 三角形，路径不重置，逐次累加绘制
		Path path = new Path();
		path.moveTo(15 * rateWidth + marginLeft, 125 * rateWidth + margin);
		path.lineTo(5 * rateWidth + marginLeft, 138 * rateWidth + margin);
		path.lineTo(25 * rateWidth + marginLeft, 138 * rateWidth + margin);
		path.close();
		// Because the path keeps its earlier contours, the second drawPath strokes triangles one
		// and two, and the third strokes all three. In white STROKE style the repeats land on the
		// same pixels.
		canvas.drawPath(path, paint);
		path.moveTo(65 * rateWidth + marginLeft, 125 * rateWidth + margin);
		path.lineTo(55 * rateWidth + marginLeft, 138 * rateWidth + margin);
		path.lineTo(75 * rateWidth + marginLeft, 138 * rateWidth + margin);
		path.close();
		canvas.drawPath(path, paint);
		path.moveTo(115 * rateWidth + marginLeft, 125 * rateWidth + margin);
		path.lineTo(105 * rateWidth + marginLeft, 138 * rateWidth + margin);
		path.lineTo(125 * rateWidth + marginLeft, 138 * rateWidth + margin);
		path.close();
		canvas.drawPath(path, paint);

		paint.setColor(Color.BLUE);
		paint.setStyle(Paint.Style.FILL);
		// Blue dots of radius 3 units mark the top of each terminal.
		canvas.drawCircle(15 * rateWidth + marginLeft,
				125 * rateWidth + margin, smallReduis, paint);
		canvas.drawCircle(65 * rateWidth + marginLeft,
				125 * rateWidth + margin, smallReduis, paint);
		canvas.drawCircle(115 * rateWidth + marginLeft,
				125 * rateWidth + margin, smallReduis, paint);

		return bitmap;
	}

	/**
	 * Copies the power meter face and recolours the three status lamps from the data array.
	 */
	public static Bitmap getPowerMeterWithData(Context context,
			JSONArray arraylist, float width, float height) {
		// 以宽度331为基准缩放
		float rateWidth = width / 331.f;

		float marginLeft = 35.f * rateWidth;
		float marginTop = 0;

		float redReduis = 10.f * rateWidth;

		// 绘制外框图片
		Bitmap bitmap = getPowerMeterBack(context, width, height);
		bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
		// 绘制外框
		Canvas canvas = new Canvas(bitmap);
		Paint paint = new Paint();
		// This paint is not anti-aliased and starts as the default opaque black.
		paint.setStyle(Paint.Style.FILL);
		paint.setStrokeWidth(5.f * rateWidth);

		// Null data lights all three status lamps red; each of the three loop passes draws the
		// same three circles.
		if (arraylist == null) {
			try {
				for (int i = 0; i < 3; i++) {
					paint.setColor(Color.RED);
					canvas.drawCircle(marginLeft + 15 * rateWidth, 60
							* rateWidth + marginTop, redReduis, paint);
					canvas.drawCircle(marginLeft + 65 * rateWidth, 60
							* rateWidth + marginTop, redReduis, paint);
					canvas.drawCircle(marginLeft + 115 * rateWidth, 60
							* rateWidth + marginTop, redReduis, paint);

				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			try {
				// Data 1 gives red and 2 gives gray; any other value keeps the previous colour,
				// which is black for the first entry. idx 1 to 3 choose the lamp of column 1 to 3,
				// and any other idx draws nothing. A non-numeric or non-string value ends the loop
				// in the catch, keeping lamps already drawn.
				for (int i = 0; i < arraylist.length(); i++) {
					JSONObject object = arraylist.getJSONObject(i);
					String index = (String) object.get("idx");
					int int_index = Integer.parseInt(index);
					String state = (String) object.get("data");
					int no = Integer.parseInt(state);

					// 绘制画点
					if (no == 1) {
						paint.setColor(Color.RED);
					} else if (no == 2) {
						paint.setColor(Color.GRAY);
					}
					switch (int_index) {
					case 1:
						canvas.drawCircle(marginLeft + 15 * rateWidth, 60
								* rateWidth + marginTop, redReduis, paint);
						break;
					case 2:

						canvas.drawCircle(marginLeft + 65 * rateWidth, 60
								* rateWidth + marginTop, redReduis, paint);
						break;
					case 3:
						canvas.drawCircle(marginLeft + 115 * rateWidth, 60
								* rateWidth + marginTop, redReduis, paint);
						break;
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		return bitmap;

	}

	// 获得闪光字
	public static synchronized Bitmap getFlagTextBack(Context context,
			float width, float height) {
		// Builds the framed text panel anew on each call and stores it in sFlagTextBack.
		Bitmap bitbmp = getFlagtext(context, width, height);
		sFlagTextBack = bitbmp;
		return sFlagTextBack;
	}

	/**
	 * Draws a blank framed panel in a 348-unit space. A gray fill holds a white inner panel inset
	 * 10 units and four black bars inset 20 units and 2 units thick: 120 units wide at top and
	 * bottom, 80 tall at the sides.
	 */
	public static Bitmap getFlagtext(Context context, float width, float height) {
		Bitmap bitmap = null;
		float rateWidth = width / 348.f;

		float marginLeft = 10.f * rateWidth;
		float marginTop = 10.f * rateWidth;

		bitmap = Bitmap.createBitmap((int) width, (int) height,
				Bitmap.Config.ARGB_8888);
		int margin = 0;
		// 绘制外框
		Canvas canvas = new Canvas(bitmap);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setColor(Color.GRAY);

		// With FILL_AND_STROKE and a 5-unit stroke, each rectangle reaches 2.5 units past its
		// edges. This also applies to the white and black rectangles, which reuse the same paint.
		paint.setStyle(Paint.Style.FILL_AND_STROKE);
		paint.setStrokeWidth(5.f * rateWidth);
		// 绘制灰色
		canvas.drawRect(margin, margin, width - 0.f, height - 0.f, paint);

		// 绘制全白的外框（缩小）
		paint.setColor(Color.WHITE);
		canvas.drawRect(marginLeft, marginTop, width - marginLeft, height
				- marginTop, paint);

		// 绘制缩小的黑色外框
		paint.setColor(Color.BLACK);
		// 上下两个面
		canvas.drawRect(width / 2 - 60 * rateWidth, marginLeft + marginTop,
				width / 2 + 60 * rateWidth, marginTop + 2 * rateWidth
						+ marginLeft, paint);
		canvas.drawRect(width / 2 - 60 * rateWidth, height - marginTop
				- marginLeft - 2 * rateWidth, width / 2 + 60 * rateWidth,
				height - marginTop - marginLeft, paint);
        
		// 左右两个竖着
		canvas.drawRect(marginLeft + marginTop, height / 2 - 40 * rateWidth,
				marginLeft + marginTop + 2 * rateWidth,
				height / 2 + 40 * rateWidth, paint);
		canvas.drawRect(width - marginTop - marginLeft - 2 * rateWidth,
				height / 2 - 40 * rateWidth, width - marginTop - marginLeft,
				height / 2 + 40 * rateWidth, paint);

		return bitmap;
	}

	/**
	 * Centres each data string horizontally using measureText, with its baseline 20 units below
	 * the middle, in 60-unit text; with no data it shows "0000".
	 */
	public static Bitmap getFlagTextWithData(Context context,
			JSONArray arraylist, float width, float height) {
		float rateWidth = width / 348.0f;

		float centerX = width / 2.f;
		float centerY = height / 2.f;
		float textS = 60.f * rateWidth;

		Bitmap bitmap = getFlagTextBack(context, width, height);
		bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
		Canvas canvas = new Canvas(bitmap);
		Paint paint = new Paint();

		paint.setColor(Color.BLACK);
		paint.setStyle(Paint.Style.FILL);
		paint.setTextSize(textS);
		paint.setStrokeWidth(5.f);

		if (arraylist == null) {
			canvas.drawText("0000", centerX
					- paint.measureText("0000") / 2, centerY + 20 * rateWidth,
					paint);
		} else {
			try {
				// 读取data
				for (int i = 0; i < arraylist.length(); i++) {
					JSONObject object = arraylist.getJSONObject(i);
					String index = (String) object.get("idx");
					String data = (String) object.get("data");
					canvas.drawText(data, centerX - paint.measureText(data)
							/ 2, centerY + 20*rateWidth, paint);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		return bitmap;
	}

	/**
	 * Draws two frames of a rotary switch and returns the one picked by getBitbmpByStatus: data 1
	 * gives the first frame, and data 2, null data or anything else the second.
	 */
	public static Bitmap getSwitch(Context context, JSONArray arraylist,
			float width, float height) {
		Bitmap bitmap = null;
		// The reference width is 80 units. The dial fills a width-by-width square at the bottom of
		// the bitmap, so height must be at least width for the whole dial to show.
		float rateWidth = width / 80.0f;

		Bitmap bitmap1 = Bitmap.createBitmap((int) width, (int) height,
				Bitmap.Config.ARGB_8888);
		Bitmap bitmap2 = Bitmap.createBitmap((int) width, (int) height,
				Bitmap.Config.ARGB_8888);
		// 开始绘制
		Canvas canvas = new Canvas(bitmap1);
		Paint paint = new Paint();
		paint.setAntiAlias(true);

		// Pass 0 draws into bitmap1. Pass 1 points the canvas at bitmap2 and repeats the same
		// drawing with a different handle angle.
		for (int i = 0; i < 2; i++) {
			if (i == 1) {
				canvas = new Canvas(bitmap2);
			}
			paint.setColor(Color.WHITE);
			paint.setStyle(Paint.Style.FILL_AND_STROKE);
			paint.setStrokeWidth(5.f * rateWidth);
			// 绘制背景
			canvas.drawRect(0.f, 0.f, width - 0.f, height - 0.f, paint);

			// 绘制背景色
			paint.setColor(Color.DKGRAY);
			paint.setStyle(Paint.Style.FILL);
			// The dark square spans from height - width to height, for example 40 to 120 in an 80
			// by 120 bitmap. Its centre, (40, 80) there, is the pivot for the ring and the handle.
			canvas.drawRect(0.f, height - width, width - 0.f, height - 0.f, paint);

			paint.setStyle(Paint.Style.STROKE);
			paint.setColor(Color.WHITE);
			// At width 80, the ring radius is 40 - 6 = 34 pixels.
			paint.setStrokeWidth(6.f * rateWidth);
			// 绘制内部圆圈
			canvas.drawCircle(width / 2, height - width / 2, width / 2
					- paint.getStrokeWidth(), paint);

			// 绘制圆心的矩形,底部居中
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(Color.BLACK);

			// 两张图旋转角相差90度
			// 旋转需要是以转轴为中心
			canvas.save();
			// 绘制圆心矩形
			if (i == 0) {
				// 控制旋转角,第一张是向右边
				canvas.rotate(-135, width / 2, height - width / 2);
			} else {
				// 第二张向左边
				canvas.rotate(-45, width / 2, height - width / 2);
			}
			// The handle bar spans the ring's inside and is 14 units thick, with a white knob at
			// its right end. Turning it -135 degrees about the pivot puts the knob at the upper
			// left in frame one, and -45 degrees at the upper right in frame two, 90 degrees
			// apart.
			canvas.drawRect(0.f + paint.getStrokeWidth(), height
					- width / 2 - 7 * rateWidth, width
					- paint.getStrokeWidth(), height - width / 2 + 7 * rateWidth,
					paint);
			// 绘制圆心矩形中的圆
			paint.setColor(Color.WHITE);
			paint.setStyle(Paint.Style.FILL);
			canvas.drawCircle(width - 20 * rateWidth, height - width / 2, 7
					* rateWidth, paint);
			// 绘制完成
			canvas.restore();

		}

		// Frame two is also the default, shown for null or unrecognised data.
		bitmap = getBitbmpByStatus(context, arraylist, bitmap2, bitmap1, bitmap2);
		return bitmap;
	}

	/**
	 * Two frames share a black ring on a dark square; frame one fills the lamp fully opaque red
	 * and frame two at alpha 50. Data 1 selects the bright frame; 2, null or anything else selects
	 * the dim one.
	 */
	public static Bitmap getRedLight(Context context, JSONArray arraylist,
			float width, float height) {
		Bitmap bitmap = null;
		float rateWidth = width / 80.0f;

		Bitmap bitmap1 = Bitmap.createBitmap((int) width, (int) height,
				Bitmap.Config.ARGB_8888);
		Bitmap bitmap2 = Bitmap.createBitmap((int) width, (int) height,
				Bitmap.Config.ARGB_8888);
		// 开始绘制
		Canvas canvas = new Canvas(bitmap1);
		Paint paint = new Paint();
		paint.setAntiAlias(true);

		for (int i = 0; i < 2; i++) {
			if (i == 1) {
				canvas = new Canvas(bitmap2);
			}
			paint.setColor(Color.WHITE);
			paint.setStyle(Paint.Style.FILL_AND_STROKE);
			paint.setStrokeWidth(5.f * rateWidth);
			// 绘制背景
			canvas.drawRect(0.f, 0.f, width - 0.f, height - 0.f, paint);

			// 绘制背景色
			paint.setColor(Color.DKGRAY);
			paint.setStyle(Paint.Style.FILL);
			canvas.drawRect(0.f, height - width, width - 0.f, height - 0.f, paint);

			paint.setStyle(Paint.Style.STROKE);
			paint.setColor(Color.BLACK);
			paint.setStrokeWidth(6.f * rateWidth);
			// 绘制内部圆圈
			canvas.drawCircle(width / 2, height - width / 2, width / 2
					- paint.getStrokeWidth(), paint);

			// 绘制红灯，第一张亮、第二张暗
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(Color.RED);
			if (i == 0) {
				paint.setAlpha(255);
			} else {
				paint.setAlpha(50);
			}

			// The fill radius is width/2 minus 1.5 stroke widths. The stroke width is still 6
			// units because only the style changed, so at width 80 the lamp radius is 40 - 9 = 31,
			// inside the ring of radius 34.
			canvas.drawCircle(width / 2, height - width / 2, width / 2
					- paint.getStrokeWidth() * 3 / 2, paint); // 填充红色

		}
		bitmap = getBitbmpByStatus(context, arraylist, bitmap2, bitmap1, bitmap2);
		return bitmap;
	}

	/**
	 * Builds the same pair of frames as getRedLight in green, bright for data 1 and dim for 2,
	 * null or any other value.
	 */
	public static Bitmap getGreenLight(Context context, JSONArray arraylist,
			float width, float height) {
		Bitmap bitmap = null;
		float rateWidth = width / 80.0f;

		Bitmap bitmap1 = Bitmap.createBitmap((int) width, (int) height,
				Bitmap.Config.ARGB_8888);
		Bitmap bitmap2 = Bitmap.createBitmap((int) width, (int) height,
				Bitmap.Config.ARGB_8888);
		// 开始绘制
		Canvas canvas = new Canvas(bitmap1);
		Paint paint = new Paint();
		paint.setAntiAlias(true);

		for (int i = 0; i < 2; i++) {
			if (i == 1) {
				canvas = new Canvas(bitmap2);
			}
			paint.setColor(Color.WHITE);
			paint.setStyle(Paint.Style.FILL_AND_STROKE);
			paint.setStrokeWidth(5.f * rateWidth);
			// 绘制背景
			canvas.drawRect(0.f, 0.f, width - 0.f, height - 0.f, paint);

			// 绘制背景色
			paint.setColor(Color.DKGRAY);
			paint.setStyle(Paint.Style.FILL);
			canvas.drawRect(0.f, height - width, width - 0.f, height - 0.f, paint);

			paint.setStyle(Paint.Style.STROKE);
			paint.setColor(Color.BLACK);
			paint.setStrokeWidth(6.f * rateWidth);
			// 绘制内部圆圈
			canvas.drawCircle(width / 2, height - width / 2, width / 2
					- paint.getStrokeWidth(), paint);

			// 绘制绿灯，第一张亮、第二张暗
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(Color.GREEN);

			if (i == 0) {
				paint.setAlpha(255);
			} else {
				paint.setAlpha(50);
			}

			canvas.drawCircle(width / 2, height - width / 2, width / 2
					- paint.getStrokeWidth() * 3 / 2, paint); // 填充绿色

		}

		bitmap = getBitbmpByStatus(context, arraylist, bitmap2, bitmap1, bitmap2);
		return bitmap;
	}

	/**
	 * Draws two frames of a pressure device in a 105-unit space and returns frame one unless the
	 * single data value is 2.
	 */
	public static Bitmap getAirPressureStatus(Context context,
			JSONArray arraylist, float width, float height) {

		Bitmap bitmap = null;
		// The drawing reaches 86 units above and below the vertical centre, so it needs a height
		// of at least 172 units to show in full.
		float rateWidth = width / 105.0f;
		float margin = 3 * rateWidth;

		Bitmap bitmap1 = Bitmap.createBitmap((int) width, (int) height,
				Bitmap.Config.ARGB_8888);
		Bitmap bitmap2 = Bitmap.createBitmap((int) width, (int) height,
				Bitmap.Config.ARGB_8888);
		// 开始绘制
		Canvas canvas = new Canvas(bitmap1);
		Paint paint = new Paint();
		paint.setAntiAlias(true);

		for (int i = 0; i < 2; i++) {
			if (i == 1) {
				canvas = new Canvas(bitmap2);
			}
			// 绘制大气压
			paint.setColor(Color.LTGRAY);
			paint.setStyle(Paint.Style.FILL);
			canvas.drawRect(0.f, 0.f, width - 0.f, height - 0.f, paint);

			paint.setColor(Color.GREEN);
			// The green body is 72 by 72 units, centred vertically. Blocks 48 units wide sit above
			// and below it, separated from it by 2-unit gaps.
			float centerY = height / 2;

			// 绘制本体
			canvas.drawRect(0 + margin, centerY - 36 * rateWidth, 72
					* rateWidth + margin, centerY + 36 * rateWidth, paint);

			// 绘制上下顶层
			canvas.drawRect(0 + margin, centerY - 86 * rateWidth, 48
					* rateWidth + margin, centerY - 38 * rateWidth, paint);
			canvas.drawRect(0 + margin, centerY + 38 * rateWidth, 48
					* rateWidth + margin, centerY + 86 * rateWidth, paint);

			// 绘制红色部分
			paint.setColor(Color.RED);
			// Frame one reddens the lowest 18 units of the body and frame two the lowest 54 units,
			// so frame two shows more red.
			if (i == 0) {
				canvas.drawRect(0 + margin, centerY + 18
						* rateWidth, 72 * rateWidth + margin, centerY + 36
						* rateWidth, paint);
			} else {
				canvas.drawRect(0 + margin, centerY - 18
						* rateWidth, 72 * rateWidth + margin, centerY + 36
						* rateWidth, paint);
			}
			// Red strips are drawn in the lower parts of both blocks: 12 units in the top block
			// and 36 units in the bottom block.
			canvas.drawRect(0 + margin, centerY - 50 * rateWidth, 48
					* rateWidth + margin, centerY - 38 * rateWidth, paint);
			canvas.drawRect(0 + margin, centerY + 50 * rateWidth, 48
					* rateWidth + margin, centerY + 86 * rateWidth, paint);

			// 绘制黑色边框
			paint.setColor(Color.BLACK);
			paint.setStyle(Paint.Style.FILL);

			// Two black triangles point from the left edge to x 36 units, one in each block; reset
			// clears the first contour before the second is built.
			Path path = new Path();
			// 开始结束位置
			path.moveTo(36 * rateWidth + margin, centerY - 86 * rateWidth + 18
					* rateWidth);
			// 连接到底层
			path.lineTo(0 + margin, centerY - 86 * rateWidth + 12 * rateWidth);
			path.lineTo(0 + margin, centerY - 86 * rateWidth + 24 * rateWidth);
			path.close();
			canvas.drawPath(path, paint);
			path.reset();
			// 开始结束位置
			path.moveTo(36 * rateWidth + margin, centerY + 86 * rateWidth - 18
					* rateWidth);
			// 连接到底层
			path.lineTo(0 + margin, centerY + 86 * rateWidth - 12 * rateWidth);
			path.lineTo(0 + margin, centerY + 86 * rateWidth - 24 * rateWidth);

			path.close();
			canvas.drawPath(path, paint);

			paint.setColor(Color.BLACK);
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(1.f * rateWidth);

			float center;

			// 上方的开关符号
			center = centerY - 86 * rateWidth;
			// A switch symbol at x 75 units: two vertical segments with a 12-unit gap, bridged by
			// a diagonal out to x 85. It is drawn beside the top block and again beside the bottom
			// block.
			canvas.drawLine(0 + margin + 75 * rateWidth, center, 0 + margin
					+ 75 * rateWidth, center + 18 * rateWidth, paint);
			canvas.drawLine(0 + margin + 75 * rateWidth, center + 30
					* rateWidth, 0 + margin + 75 * rateWidth, center + 48
					* rateWidth, paint);
			canvas.drawLine(0 + margin + 75 * rateWidth, center + 30
					* rateWidth, 0 + margin + 85 * rateWidth, center + 18
					* rateWidth, paint);

			// 下方的开关符号
			center = centerY + 38 * rateWidth;
			canvas.drawLine(0 + margin + 75 * rateWidth, center, 0 + margin
					+ 75 * rateWidth, center + 18 * rateWidth, paint);
			canvas.drawLine(0 + margin + 75 * rateWidth, center + 30
					* rateWidth, 0 + margin + 75 * rateWidth, center + 48
					* rateWidth, paint);
			canvas.drawLine(0 + margin + 75 * rateWidth, center + 30
					* rateWidth, 0 + margin + 85 * rateWidth, center + 18
					* rateWidth, paint);

			paint.setColor(Color.RED);
			center = centerY + 62 * rateWidth;

			float rateR = 24 * rateWidth;
			// A red outlined circle of radius 24 units, 62 units below the middle, with a line
			// through it turned 45 degrees about its centre.
			canvas.drawCircle(0 + margin + 75 * rateWidth, center, rateR, paint);

			canvas.save();
			canvas.rotate(45, 0 + margin + 75 * rateWidth, center);
			canvas.drawLine(0 + margin + 75 * rateWidth - rateR, center, 0
					+ margin + 75 * rateWidth + rateR, center, paint);

			canvas.restore();

			// 绘制小匕首
			paint.setColor(Color.WHITE);
			paint.setStyle(Paint.Style.FILL);
			path.reset();
			// The white triangle has its base on the left edge and its tip 54 units in, above the
			// middle line in frame one and below it in frame two.
			if (i == 0) {
				path.moveTo(0 + margin + 54 * rateWidth, centerY - 9
						* rateWidth);
				path.lineTo(0 + margin, centerY);
				path.lineTo(0 + margin, centerY - 18 * rateWidth);
			} else {
				path.moveTo(0 + margin + 54 * rateWidth, centerY + 9
						* rateWidth);
				path.lineTo(0 + margin, centerY);
				path.lineTo(0 + margin, centerY + 18 * rateWidth);

			}
			path.close();
			canvas.drawPath(path, paint);

		}

		// Frame one is both the default and the status-1 frame; status 2 gives frame two.
		bitmap = getBitbmpByStatus(context, arraylist, bitmap1, bitmap1, bitmap2);
		return bitmap;
	}

	/**
	 * Decodes three resource images at their native size without scaling. Status 1 gives
	 * energy_storaged; status 2, null data or any other case gives energy_unstoraged.
	 */
	public static Bitmap getStrorageStatus(Context context, JSONArray arraylist) {
		Bitmap defBitmap = BitmapFactory.decodeResource(context.getResources(),
				R.mipmap.energy_unstoraged);

		Bitmap bitmap1 = BitmapFactory.decodeResource(context.getResources(),
				R.mipmap.energy_storaged);
		Bitmap bitmap2 = BitmapFactory.decodeResource(context.getResources(),
				R.mipmap.energy_unstoraged);
		defBitmap = getBitbmpByStatus(context, arraylist, defBitmap, bitmap1,
				bitmap2);

		return defBitmap;
	}

	/**
	 * Draws two frames in a 70-unit space: a gray panel with a white inset 10 units in, then a red
	 * vertical bar 40 units wide in frame one or a horizontal bar 20 units tall in frame two.
	 * Status 1 picks frame one; status 2, null or other data pick frame two.
	 */
	public static Bitmap getRedRecttatus(Context context, JSONArray arraylist,
			float width, float height) {
		Bitmap bitmap = null;
		float rateWidth = width / 70.0f;
		float margin = 10 * rateWidth;
		float borderWidth = 10 * rateWidth;

		Bitmap bitmap1 = Bitmap.createBitmap((int) width, (int) height,
				Bitmap.Config.ARGB_8888);
		Bitmap bitmap2 = Bitmap.createBitmap((int) width, (int) height,
				Bitmap.Config.ARGB_8888);
		// 开始绘制
		Canvas canvas = new Canvas(bitmap1);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		// FILL_AND_STROKE with this 5-unit stroke widens every rectangle by 2.5 units on each
		// side.
		paint.setStrokeWidth(5.f * rateWidth);

		for (int i = 0; i < 2; i++) {
			if (i == 1) {
				canvas = new Canvas(bitmap2);
			}
			paint.setColor(Color.GRAY);
			paint.setStyle(Paint.Style.FILL_AND_STROKE);
			canvas.drawRect(0.f, 0.f, width - 0.f, height - 0.f, paint);

			paint.setColor(Color.WHITE);
			canvas.drawRect(margin, margin, width
					- margin, height - margin, paint);

			paint.setStyle(Paint.Style.FILL_AND_STROKE);
			paint.setColor(Color.RED);

			// 绘制左、右条形
			if (i == 0) {
				canvas.drawRect(width / 2 - 20 * rateWidth, margin, width / 2
						+ 20 * rateWidth, height - margin, paint);
			} else {
				// 绘制上、下滑动条
				canvas.drawRect(margin, height / 2 - borderWidth, width - margin,
						height / 2 + borderWidth, paint);

			}
		}
		bitmap = getBitbmpByStatus(context, arraylist, bitmap2, bitmap1, bitmap2);
		return bitmap;
	}

	/**
	 * Builds the same two frames as getRedRecttatus with black bars: vertical for status 1,
	 * horizontal for status 2, null or other data.
	 */
	public static Bitmap getBlackRecttatus(Context context,
			JSONArray arraylist, float width, float height) {
		Bitmap bitmap = null;
		float rateWidth = width / 70.0f;
		float margin = 10 * rateWidth;
		float borderWidth = 10 * rateWidth;

		Bitmap bitmap1 = Bitmap.createBitmap((int) width, (int) height,
				Bitmap.Config.ARGB_8888);
		Bitmap bitmap2 = Bitmap.createBitmap((int) width, (int) height,
				Bitmap.Config.ARGB_8888);
		// 开始绘制
		Canvas canvas = new Canvas(bitmap1);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setStrokeWidth(5.f * rateWidth);

		for (int i = 0; i < 2; i++) {
			if (i == 1) {
				canvas = new Canvas(bitmap2);
			}
			paint.setColor(Color.GRAY);
			paint.setStyle(Paint.Style.FILL_AND_STROKE);
			canvas.drawRect(0.f, 0.f, width - 0.f, height - 0.f, paint);

			paint.setColor(Color.WHITE);
			canvas.drawRect(margin, margin, width
					- margin, height - margin, paint);

			paint.setStyle(Paint.Style.FILL_AND_STROKE);
			paint.setColor(Color.BLACK);

			// 绘制左、右条形
			if (i == 0) {
				canvas.drawRect(width / 2 - 20 * rateWidth, margin, width / 2
						+ 20 * rateWidth, height - margin, paint);
			} else {
				// 绘制上、下滑动条
				canvas.drawRect(margin, height / 2 - borderWidth, width - margin,
						height / 2 + borderWidth, paint);

			}
		}
		bitmap = getBitbmpByStatus(context, arraylist, bitmap2, bitmap1, bitmap2);
		return bitmap;
	}

	/**
	 * Scales both resource images to the truncated width and height. shortcut_close is shown for
	 * status 1 and by default; shortcut_open is shown for status 2.
	 */
	public static Bitmap getShortCut(Context context, JSONArray arraylist,
			float width, float height) {
		Bitmap bitmap1 = BitmapFactory.decodeResource(context.getResources(),
				R.mipmap.shortcut_close);
		Bitmap bitmap2 = BitmapFactory.decodeResource(context.getResources(),
				R.mipmap.shortcut_open);

		bitmap1 = Bitmap.createScaledBitmap(bitmap1, (int) width, (int) height,
				true);
		bitmap2 = Bitmap.createScaledBitmap(bitmap2, (int) width, (int) height,
				true);

		Bitmap defBitmap = getBitbmpByStatus(context, arraylist, bitmap1, bitmap1,
				bitmap2);

		return defBitmap;
	}

	/**
	 * Selects one of three frames from the data of a single-entry array and returns
	 * Bitmap.createBitmap of it. Data 1 gives bitbmp1 and 2 gives bitmap2. A null array, an array
	 * of any other length, another number or a failure while reading gives defBitmap.
	 */
	public static Bitmap getBitbmpByStatus(Context context,
			JSONArray arraylist, Bitmap defBitmap, Bitmap bitbmp1, Bitmap bitmap2) {
		Bitmap newbitmap = null;
		if (arraylist == null) {
			newbitmap = Bitmap.createBitmap(defBitmap);
		} else {
			// 根据数组返回背景图

			try {
				// Only an array with exactly one entry is examined; an empty array or two or more
				// entries fall back to the default.
				if (arraylist.length() == 1) {
					// [{"idx":"1","data":"1"}, {"idx":"1","data":"1"}]
					JSONObject object = arraylist.getJSONObject(0);
					// Both values must be JSON strings. A numeric JSON value fails the String cast
					// and, like non-numeric data, falls back to defBitmap through the catch; the
					// frame depends on data alone.
					String index = (String) object.get("idx");
					String data = (String) object.get("data");
					int status = Integer.parseInt(data);
					if (status == 1) {
						// 返回图片1
						newbitmap = Bitmap.createBitmap(bitbmp1);
					} else if (status == 2) {
						// 返回图片2
						newbitmap = Bitmap.createBitmap(bitmap2);
					} else {
						newbitmap = Bitmap.createBitmap(defBitmap);
					}
				} else {
					newbitmap = Bitmap.createBitmap(defBitmap);
				}
			} catch (Exception e) {
				e.printStackTrace();
				newbitmap = Bitmap.createBitmap(defBitmap);
			}

		}
		return newbitmap;
	}

}
