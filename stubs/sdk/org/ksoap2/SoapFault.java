// Stand-in for ksoap2's SoapFault (not served by Maven Central): only the exception type the app names.
package org.ksoap2;

import java.io.IOException;

public class SoapFault extends IOException {
}
