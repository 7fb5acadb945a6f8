/*
 * Mutable holder for one gamepad axis sample: stick, hat and trigger values, the event time, a
 * gamepad index and the source MotionEvent. Every value is stored and returned by plain accessors
 * with no range checks, scaling or derivation, so callers fill in and read whatever units they
 * choose.
 */
package com.tencent.tmgp.cf.gamepad;

import android.view.MotionEvent;

public class AxisEvent {

	/**
	 * Axis values of the gamepad: left stick X/Y, right stick Z/RZ, hat X/Y and the L2/R2 triggers.
	 */
	private float left3DX;
	private float left3DY;
	private float right3DZ;
	private float right3DRZ;
	private float hatX;
	private float hatY;
	private float l2;
	private float r2;

	/**
	 * Stored as given, with no unit conversion.
	 */
	private long eventTime;
	/**
	 * Set by the caller; nothing here checks its range or ties it to a device.
	 */
	private int gamepadIndex;

	/**
	 * The setter keeps the reference it is given without copying, so the event's lifetime stays
	 * with whoever created it.
	 */
	private MotionEvent montionEvent;


	public float getLeft3DX () {
		return left3DX;
	}


	public void setLeft3DX (float left3dx) {
		left3DX = left3dx;
	}


	public int getGamepadIndex () {
		return gamepadIndex;
	}


	public void setGamepadIndex (int gamepadIndex) {
		this.gamepadIndex = gamepadIndex;
	}


	public long getEventTime () {
		return eventTime;
	}


	public void setEventTime (long eventTime) {
		this.eventTime = eventTime;
	}


	public float getLeft3DY () {
		return left3DY;
	}


	public void setLeft3DY (float left3dy) {
		left3DY = left3dy;
	}


	public float getRight3DZ () {
		return right3DZ;
	}


	public void setRight3DZ (float right3dz) {
		right3DZ = right3dz;
	}


	public float getRight3DRZ () {
		return right3DRZ;
	}


	public void setRight3DRZ (float right3drz) {
		right3DRZ = right3drz;
	}


	public float getHatX () {
		return hatX;
	}


	public void setHatX (float hatX) {
		this.hatX = hatX;
	}


	public float getHatY () {
		return hatY;
	}


	public void setHatY (float hatY) {
		this.hatY = hatY;
	}


	public float getL2 () {
		return l2;
	}


	public void setL2 (float l2) {
		this.l2 = l2;
	}


	public float getR2 () {
		return r2;
	}


	public void setR2 (float r2) {
		this.r2 = r2;
	}


	public MotionEvent getMontionEvent () {
		return montionEvent;
	}


	public void setMontionEvent (MotionEvent montionEvent) {
		this.montionEvent = montionEvent;
	}

}
