package com.facebook.soloader;

public class j_2 implements t6.b_2 {
    @Override // t6.b_2
    public boolean a(String str, int i) {
        return SoLoader.j(str, ((i & 1) != 0 ? 16 : 0) | 0);
    }
}
