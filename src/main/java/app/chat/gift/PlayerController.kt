package app.chat.gift

/** A gift video player as GiftView holds it; [ExoPlayerController] is the one it builds. */
interface PlayerController
