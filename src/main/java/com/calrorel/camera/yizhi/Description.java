/*
 * Empty class: it declares a type with no members.
 */
package com.calrorel.camera.yizhi;

public class Description {}
