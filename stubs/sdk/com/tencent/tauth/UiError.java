package com.tencent.tauth;

/** Stand-in for the QQ SDK's error value (the stand-in never reports one). */
public class UiError {
}
