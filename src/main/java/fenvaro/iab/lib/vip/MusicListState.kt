package fenvaro.iab.lib.vip

/** Lock under which VipManager reads, moves on and stores the old-user offer start time. */
internal object MusicListState
