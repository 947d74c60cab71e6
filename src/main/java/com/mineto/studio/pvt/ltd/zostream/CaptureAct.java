package com.mineto.studio.pvt.ltd.zostream;

import com.journeyapps.barcodescanner.CaptureActivity;

//Barcode capture screen.
public class CaptureAct extends CaptureActivity {
}
