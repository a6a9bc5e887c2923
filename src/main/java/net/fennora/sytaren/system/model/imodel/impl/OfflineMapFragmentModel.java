package net.fennora.sytaren.system.model.imodel.impl;

public class OfflineMapFragmentModel {
}
