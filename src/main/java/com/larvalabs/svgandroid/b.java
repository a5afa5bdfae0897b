/*
 * Holds a Picture with a viewBox, a set of integer ids, and bounds that start null and are set
 * later through package-private a(RectF).
 */
package com.larvalabs.svgandroid;

import android.graphics.Picture;
import android.graphics.RectF;
import android.graphics.drawable.PictureDrawable;

import common.graphics.svg.drawable.picture.SvgPictureDrawable;

import java.util.Set;

/**
 * SVG 파싱 결과를 담는 클래스
 */
public class b {
	private Picture b;
	private RectF d = null;
	private RectF c;
	private final Set<Integer> a;

	b(Picture picture, RectF viewBox, Set<Integer> elementIds) {
		this.b = picture;
		this.c = viewBox;
		this.a = elementIds;
	}

	void a(RectF bounds) {
		this.d = bounds;
	}

	public Picture b() {
		return b;
	}

	/**
	 * Builds a new drawable around the same Picture on every call.
	 */
	public PictureDrawable a() { return new SvgPictureDrawable(b); }

}
