package com.google.android.gms.internal.ads;

import android.os.Bundle;
import android.os.IInterface;

import com.google.android.gms.dynamic.IObjectWrapper;

import java.util.List;
import java.util.Map;

/**
 * Extends IInterface, so every implementation provides asBinder(). Callers can therefore reach an
 * implementation through a Binder, with values passed as strings, Bundles and IObjectWrapper.
 */
public interface oo0 extends IInterface {
    void B0(String str);

    void C0(Bundle bundle);

    void F2(String str, String str2, Bundle bundle);

    void F3(String str, String str2, IObjectWrapper objectWrapper);

    void I0(Bundle bundle);

    List T3(String str, String str2);

    void V1(IObjectWrapper objectWrapper, String str, String str2);

    int a0(String str);

    String h();

    String k();

    void k0(Bundle bundle);

    long l();

    void m1(String str, String str2, Bundle bundle);

    String p();

    String r();

    Bundle r3(Bundle bundle);

    String s();

    void s0(String str);

    Map v4(String str, String str2, boolean flag);
}
