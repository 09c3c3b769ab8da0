package com.ellatia.scanner.activity.fm;

import b.b.k.j;

/** The main screen that SplashActivity opens. **/
public class MainActivity extends j {
}
