package net.syladex.yolocall.common.network;

/**
 * Empty model for responses.
 */

public class EmptyModel
{
}
