package com.mz.libcommon.tools;

import com.mz.libcommon.base.IPluginLogic;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

/** Test plug-in, created by name: every IPluginLogic call that reaches it is recorded by method name. */
public class RecordingPlugin extends PluginUtils {

    public static final List<String> calls = new ArrayList<>();

    public RecordingPlugin() {
        iPluginLogic = (IPluginLogic) Proxy.newProxyInstance(IPluginLogic.class.getClassLoader(),
                new Class[]{IPluginLogic.class}, (proxy, method, args) -> {
                    calls.add(method.getName());
                    return method.getReturnType() == String.class ? "from-plugin" : null;
                });
    }
}
