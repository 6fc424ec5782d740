package com.zalbezo.gp.listener;

/** Handed to EyouSDK.setOnAliPayListener; this build has no AliPay route that calls it. */
public interface AliPayListener {
}
