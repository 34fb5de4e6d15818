package databinding

/** activity_home's binding (banner, bottom navigation, tab container). */
typealias ActivityHomeBinding = app.binding.BottomNavBinding
