package net.fennora.sytaren.common.base.mirror;

/** Marks what owns a layer stack (a root view, a container or a fragment layer). */
public interface Owner {
}
