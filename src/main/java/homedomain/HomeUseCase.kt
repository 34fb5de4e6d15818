package homedomain

import repository.HomeRepository

/** Home's data: the home store behind [repository]. */
class HomeUseCase(val repository: HomeRepository)
