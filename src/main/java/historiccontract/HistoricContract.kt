package historiccontract

import app.common.ConnectionListener
import app.common.Destroyable

/** The call history screen as its presenter holds it; the response handlers cast it to the fragment. */
interface HistoricView : ConnectionListener

/** The call history presenter as the screen sees it. */
interface HistoricPresenterContract : Destroyable
