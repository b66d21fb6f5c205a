package com.elravo.bigbusiness;

public final class R {
}
