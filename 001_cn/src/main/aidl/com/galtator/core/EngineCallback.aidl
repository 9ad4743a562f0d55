package com.galtator.core;

import android.os.Bundle;

// A call back from the container to its caller: progress, or a request answered with a bundle.
interface EngineCallback {
    Bundle onProcedure(in Bundle bundle);
}
