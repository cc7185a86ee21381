/*
 * Works out where a video box sits inside a square frame of side WIDTH for a border theme,
 * returning a PaddingVideoInfor that carries the FrameLayout.LayoutParams plus their width, height
 * and left/top margins. Both methods start from a WIDTH×WIDTH box at the top left. For some
 * indexes they replace it with fractions read from a theme text file, and every fraction, height
 * and top included, is multiplied by WIDTH. getPar_Ani_Video serves animated themes and
 * getParVideo the others.
 */
package com.drareZa;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.drareZa.lib.Util;

public class CalulaterLayoutView {



	// The border theme file holds "width:height:left:top" as fractions of WIDTH.
	@SuppressWarnings("deprecation")
	public static PaddingVideoInfor getPar_Ani_Video(Context c, int index, int WIDTH, int HEIGHT) {

		FrameLayout.LayoutParams parFramlayout_Video;

		// This default is what comes back when the file is absent, has fewer than four parts or
		// has a part that is not a number; its margins are zero.
		parFramlayout_Video = new FrameLayout.LayoutParams(WIDTH, WIDTH);
		// Indexes below 10 return the full box at the corner without reading any file, so only
		// indexes from 10 up depend on the theme file.
		if (index < 10)
		{
			parFramlayout_Video = new FrameLayout.LayoutParams(WIDTH, WIDTH);
			parFramlayout_Video.gravity = Gravity.LEFT | Gravity.TOP;

			parFramlayout_Video.leftMargin = 0;
			parFramlayout_Video.topMargin = 0;

			return new PaddingVideoInfor(parFramlayout_Video, parFramlayout_Video.width, parFramlayout_Video.height,
					parFramlayout_Video.leftMargin, parFramlayout_Video.topMargin);

		}


		// The file name is built from index, so index 12 reads "icon_bother12_tst" under the
		// border theme path.
		String borderParams = Util.readFromFile(c, AppUtil.get_Path_Border_Theme("icon_bother" + index + "_tst"));
		if (borderParams != null)
		{
			String[] fractions = borderParams.split(":");
			float widthFraction = 0;
			float heightFraction = 0, leftFraction = 0, topFraction = 0;

			try {
				widthFraction = Float.parseFloat(fractions[0]);
				heightFraction = Float.parseFloat(fractions[1]);
				leftFraction = Float.parseFloat(fractions[2]);
				topFraction = Float.parseFloat(fractions[3]);

			}
			catch (Exception ex)
			{
				return new PaddingVideoInfor(parFramlayout_Video, parFramlayout_Video.width, parFramlayout_Video.height,
						parFramlayout_Video.leftMargin, parFramlayout_Video.topMargin);
			}

			try {
				// Worked: WIDTH 1080 and "0.5:0.5:0.25:0.25" give a 540×540 box at left 270, top
				// 270; each cast truncates toward zero.
				parFramlayout_Video = new FrameLayout.LayoutParams((int) (WIDTH * widthFraction), (int) (WIDTH * heightFraction));
				parFramlayout_Video.gravity = Gravity.LEFT | Gravity.TOP;

				parFramlayout_Video.leftMargin = (int) (leftFraction * WIDTH);
				parFramlayout_Video.topMargin = (int) (topFraction * WIDTH);

			} catch (Exception ex) {

			}

		}
		return new PaddingVideoInfor(parFramlayout_Video, parFramlayout_Video.width, parFramlayout_Video.height,
				parFramlayout_Video.leftMargin, parFramlayout_Video.topMargin);

	}



	/**
	 * Uses the same file-driven layout as getPar_Ani_Video, but from index 4 up. Indexes 1 to 3
	 * use built-in sizes, and any index below 1 keeps the WIDTH×WIDTH default at zero margins.
	 */
	@SuppressWarnings("deprecation")
	public static PaddingVideoInfor getParVideo(Context c, int index, int WIDTH, int HEIGHT) {

		FrameLayout.LayoutParams parFramlayout_Video;

		parFramlayout_Video = new FrameLayout.LayoutParams(WIDTH, WIDTH);

		if (index >= 4) {
			String borderParams = Util.readFromFile(c, AppUtil.get_Path_Border_Theme("icon_bother" + index + "_tst"));
			if (borderParams != null) {
				String[] fractions = borderParams.split(":");
				float widthFraction = 0;
				float heightFraction = 0, leftFraction = 0, topFraction = 0;

				try {
					widthFraction = Float.parseFloat(fractions[0]);
					heightFraction = Float.parseFloat(fractions[1]);
					leftFraction = Float.parseFloat(fractions[2]);
					topFraction = Float.parseFloat(fractions[3]);

				} catch (Exception ex) {
					return new PaddingVideoInfor(parFramlayout_Video, parFramlayout_Video.width, parFramlayout_Video.height,
							parFramlayout_Video.leftMargin, parFramlayout_Video.topMargin);
				}

				try {
					parFramlayout_Video = new FrameLayout.LayoutParams((int) (WIDTH * widthFraction), (int) (WIDTH * heightFraction));
					parFramlayout_Video.gravity = Gravity.LEFT | Gravity.TOP;

					parFramlayout_Video.leftMargin = (int) (leftFraction * WIDTH);
					parFramlayout_Video.topMargin = (int) (topFraction * WIDTH);

				} catch (Exception ex) {

				}

			}

		}
		// Indexes 3 and 2 both give the full box at the top-left corner, matching the default
		// except that gravity is set.
		if(index==3)
		{
			parFramlayout_Video = new FrameLayout.LayoutParams(WIDTH, WIDTH);
			parFramlayout_Video.gravity = Gravity.LEFT | Gravity.TOP;

			parFramlayout_Video.leftMargin = (int) (WIDTH* 0.00f);
			parFramlayout_Video.topMargin = (int) (WIDTH* 0.00f);
		}
		if(index==2)
		{
			parFramlayout_Video = new FrameLayout.LayoutParams(WIDTH, WIDTH);
			parFramlayout_Video.gravity = Gravity.LEFT | Gravity.TOP;

			parFramlayout_Video.leftMargin = (int) (WIDTH* 0.00f);
			parFramlayout_Video.topMargin = (int) (WIDTH* 0.00f);
		}
		// Index 1 shrinks the box to 85% of WIDTH and insets it by 8% on both sides; WIDTH 1000
		// gives 850×850 at left 80, top 80.
		if(index==1)
		{
			parFramlayout_Video = new FrameLayout.LayoutParams((int) (WIDTH* 0.85), (int) (WIDTH* 0.85));
			parFramlayout_Video.gravity = Gravity.LEFT | Gravity.TOP;

			parFramlayout_Video.leftMargin = (int) (WIDTH* 0.08f);
			parFramlayout_Video.topMargin = (int) (WIDTH* 0.08f);
		}

		return new PaddingVideoInfor(parFramlayout_Video, parFramlayout_Video.width, parFramlayout_Video.height,
				parFramlayout_Video.leftMargin, parFramlayout_Video.topMargin);

	}

}
