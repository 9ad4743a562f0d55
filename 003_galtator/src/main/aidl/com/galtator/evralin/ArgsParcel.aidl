package com.galtator.evralin;

parcelable ArgsParcel;
