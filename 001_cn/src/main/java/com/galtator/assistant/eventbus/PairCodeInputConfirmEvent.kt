package com.galtator.assistant.eventbus

/** The pairing code the user typed into the pairing notification. */
class PairCodeInputConfirmEvent(val pairCode: String?)
