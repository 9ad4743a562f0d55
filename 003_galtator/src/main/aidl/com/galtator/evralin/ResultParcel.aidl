package com.galtator.evralin;

parcelable ResultParcel;
