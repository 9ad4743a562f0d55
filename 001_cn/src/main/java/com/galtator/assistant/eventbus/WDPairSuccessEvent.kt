package com.galtator.assistant.eventbus

/** This app is paired with the phone's wireless debugging. */
class WDPairSuccessEvent
