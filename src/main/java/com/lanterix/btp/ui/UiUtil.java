package com.lanterix.btp.ui;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.view.View;

/**
 * 공통으로 쓰는 UI 관련 유틸
 * 
 */
public class UiUtil {
	/**
	 * setContext() must be called before setBackground() or getDrawablePadding(). Otherwise those
	 * methods fail on a null context.
	 */
	private static Context context = null;
	
	public static void setContext(Context context) {
		UiUtil.context = context;
	}
	
	/**
	 * drawable 리소스를 배경으로 적용하고, view 의 기존 padding 을 유지한다.
	 */
	public static void setBackground(View view, int drawId) {
		Rect rectPadding = new Rect();
		rectPadding.top = view.getPaddingTop();
		rectPadding.left = view.getPaddingLeft();
		rectPadding.right = view.getPaddingRight();
		rectPadding.bottom = view.getPaddingBottom();		
	
		// setBackground() exists only from API 16. ContextCompat is used from API 22 onward.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
			view.setBackgroundDrawable(context.getResources().getDrawable(drawId));
		} else if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP_MR1) {
			view.setBackground(context.getResources().getDrawable(drawId));
		} else {
			view.setBackground(ContextCompat.getDrawable(context, drawId));
		}
		
		// setBackground() 적용시 paddding 값이 reset 되어 다시 적용한다.
		view.setPadding(rectPadding.left, rectPadding.top, rectPadding.right, rectPadding.bottom);
	}

	/**
	 * inset 으로 지정된 padding 반환
	 */
	public static Rect getDrawablePadding(int drawableId) {
		// The rect stays all zeros when the drawable defines no padding.
		Drawable drawable = context.getResources().getDrawable(drawableId);
		
		Rect drawablePadding = new Rect();
		drawable.getPadding(drawablePadding);
		return drawablePadding;
	}	
}
