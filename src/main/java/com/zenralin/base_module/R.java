package com.zenralin.base_module;

public final class R {}
