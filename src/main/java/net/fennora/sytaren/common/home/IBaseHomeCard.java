package net.fennora.sytaren.common.home;

/**
 * A home card as the common module knows it (what HomeCardBridge's implementation creates); the
 * home's cards (view.home2.IHomeCard) are of this type.
 */
public interface IBaseHomeCard {
}
