// Stand-in for the QR-code scanner activity under its second name: the same as com.qrcode.MipcaActivityCapture.
package com.ui.qrcode;

public class MipcaActivityCapture extends com.qrcode.MipcaActivityCapture {
}
