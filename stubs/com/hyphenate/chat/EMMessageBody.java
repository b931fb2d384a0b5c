// Stand-in for the Easemob chat SDK's EMMessageBody: the base of the message bodies.
package com.hyphenate.chat;

public abstract class EMMessageBody implements java.io.Serializable {
}
