/*
 * A single-constant enum; tests expect FanXian.m_platform to hold Platform91.
 */
package com.dravalix.fanxian;

public enum Platform {
	Platform91
}
