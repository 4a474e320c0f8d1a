// Stand-in for Umeng's update SDK (not served by Maven Central): the opaque update answer.
package com.umeng.update;

public class UpdateResponse {
}
