package me.velronia.prefs.lib;

public final class R {}
