package cn.org.bjca.anysign.core.UI.listener;

/**
 * Listener of the signing UI, held by CrashHandler.
 */
public interface UiListener {
}
