package com.galtator.model;

parcelable Result;
