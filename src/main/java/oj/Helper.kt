package oj

/** Registered by HelperModule; nothing in the SDK calls a member of it. */
class Helper
