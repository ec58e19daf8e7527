package com.brinevan.ogawa.widget.pagslidingtab;

/** The adapters create one per row; the row times are worked out in the adapters themselves. */
public class Timechange {
}
