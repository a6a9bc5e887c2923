package com.garsavex.log;

public final class R {
   private R() {}
}
